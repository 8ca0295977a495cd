/*
 * Closes the progress dialog of a finished PushLogsTask and ignores any exception dismiss throws.
 */
package fennevio.apps.blacklist.ui;

class DismissDialogTask implements Runnable {
    final PushLogsTask task;

    DismissDialogTask(final PushLogsTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.progress.dismiss();
        } catch (final Exception e) {
            // ignore
        }
    }
}
