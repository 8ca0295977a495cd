package fennevio.apps.blacklist.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fennevio.apps.blacklist.TestDb;
import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.profile.ProfileWithEntries;
import fennevio.apps.blacklist.profile.Schedule;

/**
 * The commands PhoneManager takes besides call and SMS events.
 */
@RunWith( RobolectricTestRunner.class )
public class PhoneManagerCommandsTest
{
	private PhoneManager manager;
	private ProfileWithEntries night;

	@Before
	public void setUp() throws Exception
	{
		TestDb.fresh();
		manager = Robolectric.buildService( PhoneManager.class ).create().get();
		night = BlacklistDao.getInstance().profileCache.get();
		night.profile.name = "Night";
		night.profile.save();
	}

	@Test
	public void switchProfileByNameTurnsSchedulesOff()
	{
		fennevio.apps.blacklist.Config.setSchedulesEnabled( true );
		manager.onHandleIntent( PhoneManager.createIntent( "ACTION_SWITCH_PROFILE" ).setData( Uri.parse( "night" ) ) );

		assertEquals( night.profile._id, fennevio.apps.blacklist.Config.getActiveProfileId() );
		assertFalse( fennevio.apps.blacklist.Config.isSchedulesEnabled() );
	}

	@Test
	public void alarmAppliesTheScheduleActiveNow()
	{
		final Schedule always = BlacklistDao.getInstance().scheduleCache.get();
		for( int day = 0; day < 7; day++ )
			always.getDays().setDayEnabled( day, true );
		always.schedule.profileId = night.profile._id;
		always.schedule.save();
		fennevio.apps.blacklist.Config.setSchedulesEnabled( true );

		manager.onHandleIntent( PhoneManager.createIntent( "ACTION_ALARM_ACTION" ) );

		assertEquals( "Night", fennevio.apps.blacklist.Config.getActiveProfile().profile.name );
		boolean told = false;
		for( Intent sent : shadowOf( RuntimeEnvironment.getApplication() ).getBroadcastIntents() )
			told |= "SchedulesActivity.ACTION_CONFIG_CHANGED".equals( sent.getAction() );
		assertTrue( told );
	}

	@Test
	public void persistentNotificationShowsTheActiveProfile()
	{
		manager.onHandleIntent( PhoneManager.createIntent( "ACTION_UPDATE_NOFTIFICATION" ) );

		final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService( Context.NOTIFICATION_SERVICE );
		final Notification n = shadowOf( nm ).getNotification( 16 );
		assertEquals( "Profile: Default, calls: 0, SMS: 0", shadowOf( n ).getContentText() );
	}
}
