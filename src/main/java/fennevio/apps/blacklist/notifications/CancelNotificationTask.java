package fennevio.apps.blacklist.notifications;

/**
 * Runs on the main thread to cancel a single notification id.
 */
class CancelNotificationTask implements Runnable {
	final NotificationCenter center;
	final int notifyId;

	CancelNotificationTask(NotificationCenter center, int notifyId) {
		this.center = center;
		this.notifyId = notifyId;
	}

	@Override
	public void run() {
		center.manager.cancel(notifyId);
	}
}
