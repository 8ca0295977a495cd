package tiny.lib.phone.utils;

import tiny.lib.phone.daemon.service.PhoneDaemonClient;

/**
 * The Class ServiceRefreshRunnable.
 */
class ServiceRefreshRunnable implements Runnable {
	
	/**
	 * The task.
	 */
	final DaemonRestartTask task;

	/**
	 * Instantiates a new service refresh runnable.
	 * @param task the task
	 */
	ServiceRefreshRunnable(DaemonRestartTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		// Called for its side effect of reaching the daemon; the returned version is discarded.
		PhoneDaemonClient.getInstance().getVersion();
	}
}
