package fennevio.apps.blacklist.notifications;

/**
 * resetNotifications relies on this running off the main thread. On the main thread it would just
 * resubmit itself.
 */
class ResetNotificationsTask implements Runnable {
	final NotificationCenter center;

	ResetNotificationsTask(NotificationCenter center) {
		this.center = center;
	}

	@Override
	public void run() {
		center.resetNotifications();
	}
}
