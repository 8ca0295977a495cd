package fennevio.apps.blacklist.db;

import android.database.Cursor;

import fennevio.apps.blacklist.profile.ActionChainCache;
import fennevio.apps.blacklist.profile.EntryListCache;
import fennevio.apps.blacklist.profile.NotificationSettingsCache;
import fennevio.apps.blacklist.profile.NotifyNumberCache;
import fennevio.apps.blacklist.profile.ProfileCache;
import fennevio.apps.blacklist.profile.ScheduleCache;
import fennevio.apps.blacklist.profile.SmsTemplateCache;
import fennevio.apps.blacklist.actions.ActionType;
import fennevio.apps.blacklist.db.raw.LogItemType;
import fennevio.apps.blacklist.db.raw.RawActionChainItem;
import fennevio.apps.blacklist.db.raw.RawLogItem;

import java.util.List;

import tiny.lib.sorm.DatabaseManager;
import tiny.lib.sorm.DbSession;
import tiny.lib.sorm.ObjectQueries;

public class BlacklistDao {

	/**
	 * reset() replaces this instance and all its caches. References taken earlier keep the old
	 * caches.
	 */
	static private BlacklistDao instance = new BlacklistDao();

	public final ProfileCache profileCache = new ProfileCache();
	public final EntryListCache entryListCache = new EntryListCache();
	public final ActionChainCache actionChainCache = new ActionChainCache();
	public final NotificationSettingsCache notificationSettingsDao = new NotificationSettingsCache();
	public final SmsTemplateCache smsTemplateCache = new SmsTemplateCache();
	public final ScheduleCache scheduleCache = new ScheduleCache();

	public final NotifyNumberCache notifyNumberCache = new NotifyNumberCache();

	public static BlacklistDao getInstance() {
		return instance;
	}

	/**
	 * Only the column name comes from dataFieldName and is built into the SQL. The type code and
	 * id are bound as arguments. Returns true if at least one row matches.
	 */
	public boolean hasActionChainItem(ActionType type, int field, int id) {
		boolean result = false;

		DbSession session = DatabaseManager.getReadSession();

		String tableName = ObjectQueries.getTableName(RawActionChainItem.class);

		String where = "type=? AND " + RawActionChainItem.dataFieldName(field) + "=?";

		String[] args = new String[]{ Integer.toString(type.code), Integer.toString(id)};
		
		Cursor c = session.query(tableName, null, where, args, null);
		result = c.moveToFirst();
		c.close();
		
		return result;
	}

	private BlacklistDao() {
	}

	public static void reset() {
		instance = new BlacklistDao();
	}

	public int countUnread() {
		// Unread rows are stored with isReaded "0". The count is read through the "count" alias.
		Cursor cursor = DatabaseManager.getReadSession().query(ObjectQueries.getTableName(RawLogItem.class), new String[] { "count(1) as count" }, "isReaded = ?",
				new String[] { "0", }, null);

		int count = 0;
		// If the cursor is null or empty, or reading the column fails, the result is 0 rather than
		// an exception.
		if (cursor != null && cursor.moveToFirst()) {
			try {
				count = cursor.getInt(cursor.getColumnIndexOrThrow("count"));
			} catch (Exception e) {
			}
		}

		if (cursor != null)
			cursor.close();

		return count;
	}

	public int countUnreadCalls() {
		Cursor cursor = DatabaseManager.getReadSession().query(ObjectQueries.getTableName(RawLogItem.class), new String[] { "count(1) as count" }, "isReaded = ? AND type = ?",
				new String[] { "0", Integer.toString(LogItemType.Call.code) }, null);

		int count = 0;
		if (cursor != null && cursor.moveToFirst()) {
			try {
				count = cursor.getInt(cursor.getColumnIndexOrThrow("count"));
			} catch (Exception e) {
			}
		}

		if (cursor != null)
			cursor.close();

		return count;
	}

	public int countUnreadSms() {
		Cursor cursor = DatabaseManager.getReadSession().query(ObjectQueries.getTableName(RawLogItem.class), new String[] { "count(1) as count" }, "isReaded = ? AND type = ?",
				new String[] { "0", Integer.toString(LogItemType.Sms.code) }, null);

		int count = 0;
		if (cursor != null && cursor.moveToFirst()) {
			try {
				count = cursor.getInt(cursor.getColumnIndexOrThrow("count"));
			} catch (Exception e) {
			}
		}

		if (cursor != null)
			cursor.close();

		return count;
	}

	/**
	 * Marks every unread log item with the same type and groupKey as src. Each item is saved on
	 * its own. The src object itself is not changed.
	 */
	public void markGroupRead(RawLogItem src) {
		List<RawLogItem> items = ObjectQueries.list(RawLogItem.class, null, 0, -1, null, "isReaded = ? AND type = ? AND groupKey = ?", new String[] { "0", Integer.toString(src.itemType.code),
				src.groupKey });

		if (items != null) {
			for (RawLogItem i : items) {
				i.isReaded = true;
				i.save();
			}
		}
	}

}
