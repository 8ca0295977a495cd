/*
 * Background job for clearing a whole log list. It reads the stored log rows that match the
 * fragment's list filter and passes each one to PhoneLogHelper.insertRawLogItem. It then deletes
 * them through deleteByReason and hands off to ClearAllLogsDone on the UI thread.
 */
package fennevio.apps.blacklist.ui.fragments;

import android.app.ProgressDialog;

import fennevio.apps.blacklist.db.raw.RawLogItem;
import fennevio.apps.blacklist.utils.PhoneLogHelper;

import java.util.List;

import tiny.lib.misc.AppContext;
import tiny.lib.sorm.ObjectQueries;
import tiny.lib.sorm.QueryParams;

class ClearAllLogsTask implements Runnable {
    final LogFragment fragment;
    final RawLogItem item;
    final ProgressDialog dialog;

    ClearAllLogsTask(LogFragment fragment, RawLogItem item, ProgressDialog dialog) {
        this.fragment = fragment;
        this.item = item;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // A null second argument builds the filter on the list name alone, so the select covers
        // the whole list instead of one number as in ClearNumberLogsTask.
        final QueryParams filter = fragment.buildFilter(fragment.listName, null);
        final List<RawLogItem> items = ObjectQueries.select(
                RawLogItem.class,
                null,
                0,
                -1,
                null,
                filter.where,
                filter.args);

        for (RawLogItem rli : items) {
            PhoneLogHelper.insertRawLogItem(rli);
        }

        fragment.deleteByReason(item);
        // Posted only after the deletion, so the refreshed views no longer show the cleared rows.
        AppContext.runOnUiThread(new ClearAllLogsDone(this));
    }
}
