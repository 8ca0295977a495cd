/*
 * Rewrites the reasonList column of every log row from the old list name to the new one, in a
 * single SQL UPDATE on the write session. Both names are quoted with sqlEscapeString, and a null
 * name becomes the text "null" through String.valueOf.
 */
package fennevio.apps.blacklist.ui;

import android.database.DatabaseUtils;

import fennevio.apps.blacklist.db.raw.RawLogItem;
import tiny.lib.sorm.DatabaseManager;
import tiny.lib.sorm.ObjectQueries;

class UpdateReasonListRunnable implements Runnable {
	final RenameListProfileListener	listener;
	final String					newName;
	final String					oldName;

	UpdateReasonListRunnable(RenameListProfileListener renameContactProfileListener, String value, String oldName) {
		listener = renameContactProfileListener;
		newName = value;
		this.oldName = oldName;
	}

	@Override
	public void run() {
		DatabaseManager.getWriteSession().execSql("UPDATE " + ObjectQueries.getTableName(RawLogItem.class) + " set reasonList=" + DatabaseUtils.sqlEscapeString(String.valueOf(newName)) + " where reasonList = " + DatabaseUtils.sqlEscapeString(String.valueOf(oldName)));
	}
}
