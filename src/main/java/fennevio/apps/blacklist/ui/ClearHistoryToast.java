/*
 * Shows the history-cleared toast, reaching the settings activity through the task and the
 * listener that created it.
 */
package fennevio.apps.blacklist.ui;

import android.widget.Toast;

import fennevio.apps.blacklist.R;

class ClearHistoryToast implements Runnable {
    final ClearHistoryTask task;

    ClearHistoryToast(ClearHistoryTask clearHistoryTask) {
        this.task = clearHistoryTask;
    }

    @Override
    public void run() {
        Toast.makeText(this.task.listener.activity, R.string.offer_history_cleared, Toast.LENGTH_SHORT).show();
    }

}
