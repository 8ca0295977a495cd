/*
 * For a Number entry, this looks up caller info, falling back to info built from the number alone.
 * It then collects matching call and SMS log records through PhoneLogHelper, while other entry
 * types skip all lookups. Failures are logged, and the progress dialog is dismissed afterwards in
 * either case.
 */
package fennevio.apps.blacklist.ui;

import android.app.ProgressDialog;

import fennevio.apps.blacklist.db.raw.EntryType;
import fennevio.apps.blacklist.profile.Entry;
import fennevio.apps.blacklist.utils.PhoneLogHelper;
import fennevio.apps.blacklist.utils.CallerInfo;
import fennevio.apps.blacklist.utils.PhoneUtils;
import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;

class PushLogsTask implements Runnable {
    final EntriesListActivity activity;

    final Entry entry;

    final ProgressDialog progress;

    PushLogsTask(final EntriesListActivity activity,
                        final Entry entry,
                        final ProgressDialog progress) {
        this.activity = activity;
        this.entry = entry;
        this.progress = progress;
    }

    @Override
    public void run() {
        try {
            if (entry.raw.type == EntryType.Number) {
                CallerInfo info = PhoneUtils.lookupCallerInfo(entry.raw.number);

                if (info == null) {
                    info = new CallerInfo(null, entry.raw.number);
                }
                PhoneLogHelper.collectCallMatches(info, entry.raw.number, true);
                PhoneLogHelper.collectSmsMatches(info, entry.raw.number, true);
            }
        } catch (final Exception e) {
            Logger.log("pushToLogs failed", e, new Object[0]);
        }

        // Dismissal is posted through AppContext rather than called directly from run.
        AppContext.post(new DismissDialogTask(this));
    }
}
