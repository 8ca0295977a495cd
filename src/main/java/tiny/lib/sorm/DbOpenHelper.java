/*
 * SQLiteOpenHelper for DatabaseManager: the database file is named by config.getTableName(), and
 * its version is the number of migration classes. onCreate and onUpgrade run the current
 * SchemaManager and set DatabaseManager.migrated, so the manager does not migrate again.
 * Write-ahead logging is enabled on every open when config.isSynced() on API 16 and up.
 */
package tiny.lib.sorm;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import tiny.lib.log.Logger;

class DbOpenHelper extends SQLiteOpenHelper
{
	final DatabaseManager manager;
	private final TableMeta config;

	public DbOpenHelper(DatabaseManager manager, Context context, TableMeta config)
	{
		super(context, config.getTableName(), null, manager.entityClasses.size());
		this.manager = manager;
		this.config = config;
	}

	@TargetApi(16)
	private void enableWal(SQLiteDatabase database)
	{
		if (config.isSynced() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			if (!database.isWriteAheadLoggingEnabled())
			{
				try
				{
					database.enableWriteAheadLogging();
				}
				catch (Exception ne)
				{
					Logger.debug("Failed enabling write ahead logging");
				}
			}
		}
	}

	@Override
	public void onOpen(SQLiteDatabase db)
	{
		super.onOpen(db);

		enableWal(db);
	}


	@Override
	public void onCreate(SQLiteDatabase database)
	{
		enableWal(database);

		DbSession session = new DbSession(manager, database, true);
		manager.getCurrentMigration().createSchema(session, manager.config);
		DatabaseManager.migrated = true;
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
	{
		enableWal(database);

		DbSession session = new DbSession(manager, database, true);
		manager.getCurrentMigration().migrateSchema(session, manager.config);
		DatabaseManager.migrated = true;
		// Runs each later migration in order. Going from version 2 to 4 calls getMigration(3) and
		// then getMigration(4).
		for (int i = oldVersion + 1; i <= newVersion; i++)
		{
			manager.getMigration(i).upgradeSchema(session, manager.config);
		}
	}
}
