/*
 * Dismisses the progress dialog of a RestoreEncryptedDataTask, swallowing any exception the
 * dismissal throws.
 */
package fennevio.apps.blacklist.ui;

class RestoreDismissTask implements Runnable {
    final RestoreEncryptedDataTask task;

    RestoreDismissTask(RestoreEncryptedDataTask restoreDataRunnable) {
        task = restoreDataRunnable;
    }

    @Override
    public void run() {
        try {
            task.dialog.dismiss();
        } catch (Exception e) {
        }
    }
}
