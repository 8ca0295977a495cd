package fennevio.apps.blacklist.notifications;

import android.app.Notification;

/**
 * Holds the id and notification until the main thread posts them.
 */
class PostNotificationTask implements Runnable {
	final NotificationCenter center;
	final int notifyId;
	final Notification notification;

	PostNotificationTask(NotificationCenter center, int notifyId, Notification notification) {
		this.center = center;
		this.notifyId = notifyId;
		this.notification = notification;
	}

	@Override
	public void run() {
		center.manager.notify(notifyId, notification);
	}
}
