package tiny.lib.sorm;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;

public class DatabaseManager
{
	private static DatabaseManager instance;

	protected Context context;
	protected TableMeta config;
	protected AtomicInteger readCounter;
	protected List<Class<? extends SchemaManager>> entityClasses;

	protected DbOpenHelper writeHelper;
	protected DbOpenHelper[] readHelpers;
	protected DbSession session;
	static boolean migrated;

	public DatabaseManager(Context context)
	{
		this.context = context.getApplicationContext();

		config = AppContext.getInstance(TableMeta.class);
		entityClasses = config.getReferencedTypes();

		// Static and shared by all instances: migration is pending only when the config is cached.
		migrated = !config.isCached();

		writeHelper = new DbOpenHelper(this, this.context, config);
		// Three read helpers give three separate read connections, which openSession rotates
		// through.
		readHelpers = new DbOpenHelper[3];
		for (int i = 0; i < readHelpers.length; i++)
		{
			readHelpers[i] = new DbOpenHelper(this, context, config);
		}

		readCounter = new AtomicInteger(0);
	}

	/**
	 * Synchronized so concurrent callers get the same instance from AppContext.
	 */
	public static synchronized DatabaseManager getInstance()
	{
		if (instance == null)
			instance = AppContext.getInstance(DatabaseManager.class);
		return instance;
	}

	public static synchronized DbSession getReadSession()
	{
		if (instance == null)
			instance = AppContext.getInstance(DatabaseManager.class);
		return instance.openSession();
	}

	public static synchronized DbSession getWriteSession()
	{
		if (instance == null)
			instance = AppContext.getInstance(DatabaseManager.class);
		return instance.openWriteSession();
	}

	//==============================================================================================
	// Backup/restore

	/**
	 * Dump all records from DB into a stream.
	 * The classes specified as argument `types` will be excluded from dump.
	 */
	public boolean dumpData(OutputStream os, Class[] types)
	{
		return dumpData(os, types, true);
	}

	/**
	 * Dump all records from DB into a stream.
	 * The classes specified as argument `types` will be excluded from dump.
	 * Set `closeStreams` to false to keep the stream open after dumping data.
	 */
	public boolean dumpData(OutputStream os, Class[] types, boolean closeStreams)
	{
		// Dumping reads through an ordinary read session.
		DbSession session = openSession();
		return new DatabaseDumper(session, config).dump(os, types, closeStreams);
	}

	/**
	 * Same as dumpData(OutputStream, Class[]) except data is written into a file.
	 */
	public boolean dumpToFile(String osFile)
	{
		try
		{
			FileOutputStream fos = new FileOutputStream(osFile, false);
			// A null type list excludes no table.
			boolean rc = dumpData(fos, null);
			fos.close();
			return rc;
		}
		catch (IOException ioe)
		{
			Logger.error("dumpData failed", ioe);
			return false;
		}
	}

	/**
	 * Restore previously dumped database.
	 */
	public boolean restoreData(InputStream is)
	{
		return restoreData(is, true);
	}

	/**
	 * Restore previously dumped database.
	 * Set `closeStream` to false to keep input stream open after restore is done.
	 */
	public boolean restoreData(InputStream is, boolean closeStream)
	{
		// The whole restore is one transaction. It commits only when restore reports success;
		// otherwise endTransaction rolls it back, including the table deletes.
		DbSession session = getWriteSession();

		session.beginTransaction();
		try
		{
			boolean rc = restoreData(is, session, closeStream);
			if (rc)
				session.markTransactionSuccessful();

			return rc;
		}
		finally
		{
			session.endTransaction();
		}
	}

	/**
	 * Restore previously dumped database.
	 */
	public boolean restoreData(InputStream is, DbSession session)
	{
		new DatabaseDumper(session, config);
		return restoreData(is, session, true);
	}

	/**
	 * Restore previously dumped database.
	 * Set `closeStream` to false to keep input stream open after restore is done.
	 */
	public boolean restoreData(InputStream is, DbSession session, boolean closeStream)
	{
		return new DatabaseDumper(session, config).restore(is, closeStream);
	}

	/**
	 * Same as restoreData(InputStream) except the data is read from file.
	 */
	public boolean restoreFromFile(String isFile)
	{
		try
		{
			FileInputStream fis = new FileInputStream(isFile);
			boolean rc = restoreData(fis);
			fis.close();
			return rc;
		}
		catch (IOException ioe)
		{
			Logger.error("restoreData failed", ioe);
			return false;
		}
	}

	//==============================================================================================
	// Opening/migrating sessions

	protected SchemaManager getMigration(int version)
	{
		// Versions are 1-based: version n uses entry n-1, so the list size is the current schema
		// version.
		return AppContext.getInstance(this.entityClasses.get(version - 1));
	}

	protected SchemaManager getCurrentMigration()
	{
		return getMigration(this.entityClasses.size());
	}

	protected void migrateSchema(DbSession session)
	{
		// Runs at most once per process, because migrated is static and set before migrating.
		if (config.isCached() && !migrated)
		{
			migrated = true;
			getCurrentMigration().migrateSchema(session, config);
		}
	}

	public DbSession openSession()
	{
		// With a read-only config, one lazily created writable session serves both reads and
		// writes.
		if (config.isReadOnly())
		{
			if (session == null)
			{
				session = new DbSession(this, writeHelper.getWritableDatabase(), true);

				if (!migrated)
					migrateSchema(session);
			}
			return session;
		}
		else
		{
			// getAndIncrement keeps the rotation consistent across threads; for example, counter 7
			// picks helper 7 % 3 = 1.
			int idx = readCounter.getAndIncrement() % readHelpers.length;
			DbOpenHelper dbh = readHelpers[idx];
			DbSession session = new DbSession(this, dbh.getReadableDatabase(), false);

			// A readable session cannot migrate, so a write session is opened only to run the
			// pending migration, and then it is discarded.
			if (!migrated)
				openWriteSession();

			return session;
		}
	}

	public DbSession openWriteSession()
	{
		if (config.isReadOnly())
		{
			if (session == null)
			{
				session = new DbSession(this, writeHelper.getWritableDatabase(), true);

				if (!migrated)
					migrateSchema(session);
			}
			return session;
		}
		else
		{
			DbSession session = new DbSession(this, writeHelper.getWritableDatabase(), true);

			if (!migrated)
				migrateSchema(session);
			return session;
		}
	}
}
