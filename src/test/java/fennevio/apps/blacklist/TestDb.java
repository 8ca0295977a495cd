package fennevio.apps.blacklist;

import android.content.Context;

import java.lang.reflect.Field;

import org.junit.rules.ExternalResource;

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

	/** As a rule: a fresh install before each test, and the settings cleared after it, since Config outlives the test in its statics. */
	public static ExternalResource install()
	{
		return new ExternalResource()
		{
			@Override protected void before() throws Exception
			{
				fresh();
			}

			@Override protected void after()
			{
				Config.getInstance().getPrefs().edit().clear().commit();
			}
		};
	}

	private static void set( Class< ? > cls, String name, Object value ) throws Exception
	{
		final Field f = cls.getDeclaredField( name );
		f.setAccessible( true );
		f.set( null, value );
	}
}
