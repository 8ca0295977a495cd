/*
 * Background job that looks up caller details for a log item's number. It runs PhoneLogHelper's
 * call and SMS matchers for that number, then hands off to PushToLogsDone.
 */
package fennevio.apps.blacklist.ui.fragments;

import android.app.ProgressDialog;

import fennevio.apps.blacklist.db.raw.RawLogItem;
import fennevio.apps.blacklist.utils.PhoneLogHelper;
import fennevio.apps.blacklist.utils.CallerInfo;
import fennevio.apps.blacklist.utils.PhoneUtils;

import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;

class PushToLogsTask implements Runnable {
    final LogFragment fragment;
    final RawLogItem item;
    final ProgressDialog dialog;

    PushToLogsTask(LogFragment fragment, RawLogItem item, ProgressDialog dialog) {
        this.fragment = fragment;
        this.item = item;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        try {
            CallerInfo callerInfo = PhoneUtils.lookupCallerInfo(item.number);
            // When the lookup returns null, a CallerInfo holding only the number is built so the
            // matchers still receive one.
            if (callerInfo == null) {
                callerInfo = new CallerInfo(null, item.number);
            }

            PhoneLogHelper.collectCallMatches(callerInfo, item.number, true);
            PhoneLogHelper.collectSmsMatches(callerInfo, item.number, true);

        } catch (Exception ex) {
            Logger.warn("pushToLogs failed", ex, new Object[0]);
        }

        // Posted outside the try, so the dialog is dismissed even when the lookup or the matching
        // failed.
        AppContext.runOnUiThread(new PushToLogsDone(this));
    }
}
