/*
 * Supplies the grouping key for LogRefreshTask's grouping collection: the row's groupKey, or null
 * when the row itself is null.
 */
package fennevio.apps.blacklist.ui.fragments;

import fennevio.apps.blacklist.db.raw.RawLogItem;
import fennevio.apps.blacklist.utils.KeyExtractor;

class GroupKeyFunction implements KeyExtractor<RawLogItem> {

    final LogRefreshTask owner;

    GroupKeyFunction(LogRefreshTask owner) {
        this.owner = owner;
    }

    @Override
    public Object extract(RawLogItem raw) {
        return raw != null ? raw.groupKey : null;
    }
}
