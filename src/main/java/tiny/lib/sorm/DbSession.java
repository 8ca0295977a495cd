/*
 * Wraps one SQLiteDatabase together with whether it was opened for writing. Every method forwards
 * to that database, and the query overloads pass null for the clauses they omit. DatabaseManager
 * creates the sessions, and DatabaseDumper checks writable before restoring.
 */
package tiny.lib.sorm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

public class DbSession
{
	public final SQLiteDatabase database;
	public final boolean writable;

	private final DatabaseManager manager;

	DbSession(DatabaseManager manager, SQLiteDatabase database, boolean writable)
	{
		this.manager = manager;
		this.database = database;
		this.writable = writable;
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy)
	{
		return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy)
	{
		return database.query(table, columns, selection, selectionArgs, null, null, orderBy);
	}

	/**
	 * The name the app queries with; query() does the work.
	 */
	public Cursor queryOrdered(String table, String[] columns, String selection, String[] selectionArgs, String orderBy)
	{
		return query(table, columns, selection, selectionArgs, orderBy);
	}

	/**
	 * Only orderBy is set; the dumper uses this to list rows by _id.
	 */
	public Cursor query(String table, String[] columns, String orderBy)
	{
		return database.query(table, columns, null, null, null, null, orderBy);
	}

	public Cursor query(String table, String[] columns)
	{
		return database.query(table, columns, null, null, null, null, null);
	}

	public long insert(String table, ContentValues values)
	{
		return database.insert(table, null, values);
	}

	public int delete(String table, String where, String[] params)
	{
		return database.delete(table, where, params);
	}

	public void execSql(String sql)
	{
		database.execSQL(sql);
	}

	public void execute(String sql)
	{
		execSql(sql);
	}

	/**
	 * With write-ahead logging enabled on API 16 and up, the transaction starts non-exclusive
	 * (IMMEDIATE), so readers on other connections can go on; otherwise it is exclusive. Call
	 * endTransaction in a finally block, and call markTransactionSuccessful before it to commit;
	 * ending without that rolls back.
	 */
	public void beginTransaction()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && database.isWriteAheadLoggingEnabled())
			database.beginTransactionNonExclusive();
		else
			database.beginTransaction();
	}

	public void markTransactionSuccessful()
	{
		database.setTransactionSuccessful();
	}

	public void endTransaction()
	{
		database.endTransaction();
	}
}
