/*
 * Calls PhoneManager.onHandleIntent directly with intents from createIntent for three commands:
 * switching profile by name, applying the schedule on an alarm, and refreshing the persistent
 * notification. setUp builds the service through Robolectric and adds a second profile named Night
 * next to the seeded Default, which the first two tests switch to. Results are read from Config
 * and from the broadcasts the shadow application recorded. For the notification test they are read
 * from the texts that the posted notification's content view draws.
 */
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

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
		// This gives a second profile besides the seeded Default. It is renamed and saved so that
		// the switch below can find it by name.
		night = BlacklistDao.getInstance().profileCache.get();
		night.profile.name = "Night";
		night.profile.save();
	}

	@Test
	public void switchProfileByNameTurnsSchedulesOff()
	{
		fennevio.apps.blacklist.Config.setSchedulesEnabled( true );
		// The data is "night" in lower case while the saved name is "Night", so the passing
		// assertion shows that the lookup ignores case.
		manager.onHandleIntent( PhoneManager.createIntent( "ACTION_SWITCH_PROFILE" ).setData( Uri.parse( "night" ) ) );

		assertEquals( night.profile._id, fennevio.apps.blacklist.Config.getActiveProfileId() );
		// Switching by command also clears the schedules flag, even though it was set just above.
		assertFalse( fennevio.apps.blacklist.Config.isSchedulesEnabled() );
	}

	@Test
	public void alarmAppliesTheScheduleActiveNow()
	{
		final Schedule always = BlacklistDao.getInstance().scheduleCache.get();
		// With all seven days enabled, the schedule applies whatever weekday the test runs on.
		for( int day = 0; day < 7; day++ )
			always.getDays().setDayEnabled( day, true );
		always.schedule.profileId = night.profile._id;
		always.schedule.save();
		fennevio.apps.blacklist.Config.setSchedulesEnabled( true );

		manager.onHandleIntent( PhoneManager.createIntent( "ACTION_ALARM_ACTION" ) );

		assertEquals( "Night", fennevio.apps.blacklist.Config.getActiveProfile().profile.name );
		boolean told = false;
		// Any recorded broadcast carrying this action counts, so other broadcasts from the alarm
		// do not matter.
		for( Intent sent : shadowOf( RuntimeEnvironment.getApplication() ).getBroadcastIntents() )
			told |= "SchedulesActivity.ACTION_CONFIG_CHANGED".equals( sent.getAction() );
		assertTrue( told );
	}

	@Test
	public void persistentNotificationShowsTheActiveProfile()
	{
		manager.onHandleIntent( PhoneManager.createIntent( "ACTION_UPDATE_NOFTIFICATION" ) );

		// With default settings the view shows the app title, the active profile and zero counts
		// for calls and SMS, in the order collect meets the views.
		assertEquals( "[Blacklist, Profile: Default, calls: 0, SMS: 0]", shownTexts().toString() );

		// "Use custom" draws its own view, with its own title and subtext.
		fennevio.apps.blacklist.Config.getInstance().setBoolean( fennevio.apps.blacklist.R.string.cfg_hidden_persistent_use_custom, true );
		manager.onHandleIntent( PhoneManager.createIntent( "ACTION_UPDATE_NOFTIFICATION" ) );
		assertEquals( "[System, Running]", shownTexts().toString() );
	}

	/** The texts of the persistent notification as the system draws it. */
	private static List< String > shownTexts()
	{
		final Context context = RuntimeEnvironment.getApplication();
		final Notification n = shadowOf( (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE ) ).getNotification( 16 );
		final List< String > texts = new ArrayList< String >();
		// recoverBuilder rebuilds a builder from the posted notification. Its content view is
		// inflated into a throwaway FrameLayout so the drawn texts can be read.
		collect( Notification.Builder.recoverBuilder( context, n ).createContentView().apply( context, new FrameLayout( context ) ), texts );
		return texts;
	}

	private static void collect( View view, List< String > texts )
	{
		// Only visible TextViews with non-empty text count, so hidden or blank slots in the layout
		// stay out of the list.
		if( view.getVisibility() == View.VISIBLE && view instanceof TextView && ( (TextView) view ).getText().length() > 0 )
			texts.add( ( (TextView) view ).getText().toString() );
		// Children are walked depth-first, so the list order follows the view tree.
		if( view instanceof ViewGroup )
			for( int i = 0; i < ( (ViewGroup) view ).getChildCount(); i++ )
				collect( ( (ViewGroup) view ).getChildAt( i ), texts );
	}
}
