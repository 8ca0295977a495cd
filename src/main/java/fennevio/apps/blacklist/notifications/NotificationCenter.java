package fennevio.apps.blacklist.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import fennevio.apps.blacklist.profile.NotifyNumber;
import fennevio.apps.blacklist.actions.ReasonType;
import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.db.raw.RawNotificationSettings;

import tiny.lib.misc.AppContext;
import tiny.lib.misc.utils.ReadOnlyList;
import tiny.lib.misc.utils.TaskExecutor;

/**
 * Every post and cancel reaches NotificationManager on the main thread. Id ranges: 1 to 255 are
 * fixed ids, 256 and up are action ids, and 36865 plus an offset are extra or item ids.
 */
public class NotificationCenter {
	private static final NotificationCenter INSTANCE;

	NotificationManager manager;
	/**
	 * Reason codes must lie in 0 to actionCount-1. resetNotifications uses them directly as array
	 * indexes.
	 */
	private int actionCount = ReasonType.values().length;

	public static NotificationCenter getInstance() {
		return INSTANCE;
	}

	static {
		// This needs AppContext to have a context by the time the class is first loaded.
		INSTANCE = new NotificationCenter(AppContext.getContext());
	}

	private NotificationCenter(Context context) {
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private void cancelNotificationDirect(int notifyId) {
		if (AppContext.isMainThread())
			manager.cancel(notifyId);
		else
			AppContext.runOnMainThread(new CancelNotificationTask(this, notifyId));
	}

	void cancelNotifications(int[] notifyId) {
		if (AppContext.isMainThread()) {
			for (int id : notifyId)
				manager.cancel(id);
		} else
			AppContext.runOnMainThread(new CancelAllNotificationsTask(this, notifyId));
	}

	private void postNotificationDirect(int notifyId, Notification notification) {
		if (AppContext.isMainThread())
			manager.notify(notifyId, notification);
		else
			AppContext.runOnMainThread(new PostNotificationTask(this, notifyId, notification));
	}

	// Ids from 256 up: one slot per reason for each settings id
	private int computeNotifyId(final int notifyId, final ReasonType reason) {
		// Example: with actionCount 3, settings id 2 and reason code 1, the id is 256 + 6 + 1 =
		// 263.
		return 256 + notifyId * actionCount + reason.getCode();
	}

	// ---------- PUBLIC METHODS ----------

	/**
	 * Posts a notification under a fixed id between 1 and 255.
	 */
	public void showNotification(int notifyId, Notification notification) {
		if (notifyId < 1 || notifyId > 255)
			throw new RuntimeException("wrong notifyId");

		postNotificationDirect(notifyId, notification);
	}

	/**
	 * Posts a notification under the given id offset by 36865.
	 */
	public void showExtraNotification(int notifyId, Notification notification) {
		postNotificationDirect(36865 + notifyId, notification);
	}

	public void cancelNotification(int notifyId) {
		cancelNotificationDirect(notifyId);
	}

	public void showActionNotification(int ctxId, ReasonType reason, Notification notification) {
		postNotificationDirect(computeNotifyId(ctxId, reason), notification);
	}

	public void resetNotifications() {
		// On the main thread the database read is handed to TaskExecutor, which calls back into
		// this method. The cancels are then sent back to the main thread.
		if (AppContext.isMainThread())
			TaskExecutor.submit(new ResetNotificationsTask(this));
		else {
			ReadOnlyList<RawNotificationSettings> ctxCache = BlacklistDao.getInstance().notificationSettingsDao.getAll();

			int ctxCount = ctxCache.size();
			// Slots 0 to actionCount-1 cover settings id 0. Each settings row then takes the next
			// actionCount slots. Example: 3 reasons and 2 rows give 9 ids.
			int[] notifyIds = new int[actionCount + ctxCount * actionCount];

			for (ReasonType r : ReasonType.values())
				notifyIds[r.getCode()] = computeNotifyId(0, r);

			for (int i = 0; i < ctxCount; i++) {
				RawNotificationSettings ctx = ctxCache.get(i); 
				int ctxId = ctx._id;

				for (ReasonType r : ReasonType.values())
					notifyIds[(1 + i) * actionCount + r.getCode()] = computeNotifyId(ctxId, r);
			}
			cancelNotifications(notifyIds);

		}
	}
	
	public void cancelItemNotification(NotifyNumber item) {
		// Uses the same 36865 offset as showExtraNotification, so it matches an item posted there
		// under its raw _id.
		cancelNotificationDirect(36865 + item.raw._id);
	}
}
