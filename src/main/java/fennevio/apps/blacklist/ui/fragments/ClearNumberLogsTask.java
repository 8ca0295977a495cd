/*
 * Background job for clearing one number's logs. It selects rows of the fragment's list whose
 * filter includes the chosen item's number and passes each to PhoneLogHelper.insertRawLogItem. It
 * then deletes them with deleteByNumber and posts ClearNumberLogsDone to the UI thread.
 */
package fennevio.apps.blacklist.ui.fragments;

import android.app.ProgressDialog;

import fennevio.apps.blacklist.db.raw.RawLogItem;
import fennevio.apps.blacklist.utils.PhoneLogHelper;

import java.util.List;

import tiny.lib.misc.AppContext;
import tiny.lib.sorm.ObjectQueries;
import tiny.lib.sorm.QueryParams;

class ClearNumberLogsTask implements Runnable {
    final LogFragment fragment;
    final RawLogItem item;
    final ProgressDialog dialog;

    ClearNumberLogsTask(LogFragment fragment, RawLogItem item, ProgressDialog dialog) {
        this.fragment = fragment;
        this.item = item;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // The filter pairs the list name with item.number, so the select leaves rows for other
        // numbers in the same list alone.
        final QueryParams filter = fragment.buildFilter(fragment.listName, item.number);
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

        fragment.deleteByNumber(item);
        // ClearNumberLogsDone later reads the dialog field to close it once this work ends.
        AppContext.runOnUiThread(new ClearNumberLogsDone(this));
    }
}
