package tiny.lib.phone.utils;

/**
 * The Class RestartWaitRunnable.
 */
class RestartWaitRunnable implements Runnable {
	
	/**
	 * The task.
	 */
	final DaemonRestartTask task;

	/**
	 * Instantiates a new restart wait runnable.
	 * @param task the task
	 */
	RestartWaitRunnable(DaemonRestartTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		// Runs on the UI thread, posted by the restart task.
		task.callback.onRestartWaiting();
	}
}
