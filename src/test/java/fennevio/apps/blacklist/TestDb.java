package fennevio.apps.blacklist;

import android.content.Context;

import java.lang.reflect.Field;

import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.notifications.NotificationCenter;
import tiny.lib.misc.AppContext;
import tiny.lib.sorm.DatabaseManager;

/**
 * Each test gets a fresh install: the database and Config are bound to the test's application
 * (BlacklistApp has set AppContext up), and the caches of an earlier test are dropped.
 */
public final class TestDb
{
	public static void fresh() throws Exception
	{
		set( DatabaseManager.class, "instance", null );
		set( Config.class, "instance", AppContext.getInstance( Config.class ) );
		BlacklistDao.reset();
		// The notification hub keeps the manager of the first application it saw.
		final Field manager = NotificationCenter.class.getDeclaredField( "manager" );
		manager.setAccessible( true );
		manager.set( NotificationCenter.getInstance(), AppContext.getContext().getSystemService( Context.NOTIFICATION_SERVICE ) );
	}

	private static void set( Class< ? > cls, String name, Object value ) throws Exception
	{
		final Field f = cls.getDeclaredField( name );
		f.setAccessible( true );
		f.set( null, value );
	}
}
