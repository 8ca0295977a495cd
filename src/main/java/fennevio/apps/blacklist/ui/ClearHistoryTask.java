/*
 * Removes every cached notify-number entry and then posts a confirmation toast back to the UI
 * thread.
 */
package fennevio.apps.blacklist.ui;

import java.util.List;

import fennevio.apps.blacklist.profile.NotifyNumber;
import fennevio.apps.blacklist.db.BlacklistDao;
import tiny.lib.misc.AppContext;

class ClearHistoryTask implements Runnable {
    final ClearHistoryListener listener;

    ClearHistoryTask(ClearHistoryListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        List all = BlacklistDao.getInstance().notifyNumberCache.getAll();
        // A null list means there is nothing to remove; the toast is still shown.
        if (all != null) {
            // Iterates over an array copy, so removing entries cannot disturb the traversal.
            for (NotifyNumber notifyNumber : ( NotifyNumber[] ) all.toArray(new NotifyNumber[all.size()])) {
                BlacklistDao.getInstance().notifyNumberCache.remove(notifyNumber);
            }
        }
        AppContext.runOnUiThread(new ClearHistoryToast(this));
    }
}
