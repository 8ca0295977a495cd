package fennevio.apps.blacklist.notifications;

/**
 * cancelNotifications checks the thread again. On the main thread it cancels every id directly.
 */
class CancelAllNotificationsTask implements Runnable {
	final NotificationCenter center;
	final int[] notifyIds;

	CancelAllNotificationsTask(NotificationCenter center, int[] notifyIds) {
		this.center = center;
		this.notifyIds = notifyIds;
	}

	@Override
	public void run() {
		center.cancelNotifications(notifyIds);
	}
}
