package fennevio.apps.blacklist.ui;

class RestoreDismissTask implements Runnable {
    final RestoreDataTask2 task;

    RestoreDismissTask(RestoreDataTask2 restoreDataRunnable) {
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
