/*
 * Runs calls and SMS end to end through the phone daemon. setUp starts the daemon service, waits
 * until slot 0 reports status 1, takes the radio and phone socket ends of slot 0, and adds two
 * Number entries to the active profile's first list. Each test pushes parcels in on the radio side
 * and reads what the daemon passes to the phone or sends back to the radio. It then hands the
 * call_manager_ intent the daemon started to PhoneManager.onHandleIntent. Outcomes are checked in
 * the log table, the posted notifications, the notify-number cache and, for the restart, the
 * daemon screen and the recorded su commands.
 */
package fennevio.apps.blacklist.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.TestDb;
import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.db.raw.EntryType;
import fennevio.apps.blacklist.db.raw.LogItemType;
import fennevio.apps.blacklist.db.raw.RawLogItem;
import fennevio.apps.blacklist.profile.Entry;
import fennevio.apps.blacklist.ui.DaemonOptionsActivity;
import tiny.lib.phone.daemon.DeviceClock;
import tiny.lib.phone.daemon.DeviceParcel;
import tiny.lib.phone.daemon.DeviceProcess;
import tiny.lib.phone.daemon.DeviceServiceManager;
import tiny.lib.phone.daemon.runner.RilSockets;
import tiny.lib.phone.daemon.service.PhoneDaemonClient;
import tiny.lib.root.SuStandIn;
import tiny.lib.sorm.DatabaseManager;
import tiny.lib.sorm.ObjectQueries;
import tiny.lib.ui.preference.meta.MetaPreference;

/**
 * Calls and SMS from the stand-in radio reach the daemon, which hands them to PhoneManager; the
 * verdict of the active profile goes back through the daemon to the radio or the phone.
 */
@RunWith( RobolectricTestRunner.class )
@Config( shadows = { DeviceServiceManager.class, DeviceProcess.class, DeviceParcel.class } )
public class PhoneManagerTest
{
	// An SMS from +31641600986 saying "How are you?".
	private static final String PDU = "07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07";

	private Application app;
	private PhoneDaemonClient client;
	private RilSockets.End radio;
	private RilSockets.End phone;
	private PhoneManager manager;

	@Before
	public void setUp() throws Exception
	{
		app = RuntimeEnvironment.getApplication();
		TestDb.fresh();
		client = PhoneDaemonClient.getInstance();
		client.createServiceIfNeeded();
		// The setup polls up to 250 times at 50 ms, about 12.5 seconds: first until the service
		// runs, then until slot 0 reports status 1. The assert below fails the setup if that never
		// happens.
		for( int i = 0; i < 250 && !PhoneDaemonClient.isServiceRunning(); i++ )
			Thread.sleep( 50 );
		for( int i = 0; i < 250 && client.getStatus( 0 ) != 1; i++ )
			Thread.sleep( 50 );
		assertEquals( 1, client.getStatus( 0 ) );
		// The socket ends are taken only once the daemon is up. The restart test takes them again
		// after the daemon comes back.
		radio = RilSockets.radio( 0 );
		phone = RilSockets.phone( 0 );
		manager = Robolectric.buildService( PhoneManager.class ).create().get();

		// Both the number the call tests ring from and the sender of the PDU are listed, so both
		// are expected to be blocked.
		for( String number : new String[] { "5551234", "+31641600986" } )
		{
			final Entry entry = fennevio.apps.blacklist.Config.getActiveProfile().getAll().get( 0 ).list.addEntry( DatabaseManager.getWriteSession() );
			entry.raw.type = EntryType.Number;
			entry.raw.number = number;
			entry.raw.save();
		}
	}

	@After
	public void tearDown()
	{
		// Stopping the daemon lets the next setUp start a new one and wait for it again.
		if( PhoneDaemonClient.isServiceRunning() )
			client.requestExit();
	}

	@Test
	public void listedCallerIsHungUpAndLogged() throws Exception
	{
		ring( "5551234", 0 );

		assertEquals( "hang-up request", 13, radio.receive( 5000 ).readInt() );
		// The log row is polled rather than read once, because it can appear after the radio
		// already got its reply.
		final RawLogItem logged = waitForLog();
		assertEquals( LogItemType.Call, logged.itemType );
		assertEquals( "5551234", logged.number );
		assertEquals( "Blacklist", logged.reasonList );
		assertEquals( "Default", logged.reasonProfile );

		// The linked chain's Notification action posts the seeded "Default" style.
		final Notification shown = firstNotification();
		assertEquals( "Call blocked", shadowOf( shown ).getContentTitle() );
		assertEquals( "5551234", shadowOf( shown ).getContentText() );
	}

	@Test
	public void unlistedCallerRingsAndIsOfferedForBlocking() throws Exception
	{
		ring( "5559876", 0 );

		// Allow: the daemon tells the phone of the call it held back.
		final Parcel changed = phone.receive( 5000 );
		assertEquals( 1, changed.readInt() );
		assertEquals( 1001, changed.readInt() );
		assertEquals( "Block this number?", shadowOf( firstNotification() ).getContentTitle() );
		// The unlisted number is kept in notifyNumberCache, as the only row there after a fresh
		// install.
		assertEquals( "5559876", BlacklistDao.getInstance().notifyNumberCache.getAll().get( 0 ).raw.number );
	}

	@Test
	public void restrictedCallerMatchesRestrictedEntry() throws Exception
	{
		final Entry entry = fennevio.apps.blacklist.Config.getActiveProfile().getAll().get( 0 ).list.addEntry( DatabaseManager.getWriteSession() );
		// A Restricted entry is saved without a number. The call below rings with a null number
		// and presentation 1.
		entry.raw.type = EntryType.Restricted;
		entry.raw.save();

		ring( null, 1 );

		assertEquals( "hang-up request", 13, radio.receive( 5000 ).readInt() );
		assertEquals( "-2", waitForLog().number );
	}

	@Test
	@Config( shadows = DeviceClock.class )
	public void restartDaemonFromItsScreenStartsItAgain() throws Exception
	{
		// setup() runs the screen through create, start and resume, so its preferences exist
		// before the restart is clicked.
		final Activity screen = Robolectric.buildActivity( DaemonOptionsActivity.class ).setup().get();
		final MetaPreference status = (MetaPreference) screen.findViewById( R.id.prefDaemonStatus );
		// The su commands recorded so far are counted, so that only those issued by this restart
		// are searched below.
		final int started = SuStandIn.commands.size();
		( (MetaPreference) screen.findViewById( R.id.prefRestartDaemon ) ).onClick( null );

		// The daemon exits, the app starts it again through su and app_process, and the restart's
		// progress dialog closes.
		for( int i = 0; i < 600 && ( ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().isShowing() ); i++ )
		{
			// Each round idles the main looper and starts, by hand, every service the app asked
			// for, since Robolectric only records startService calls. The loop ends once a dialog
			// exists and has closed, or after 600 rounds of 50 ms.
			shadowOf( Looper.getMainLooper() ).idle();
			Intent service;
			while( ( service = shadowOf( app ).getNextStartedService() ) != null )
				Robolectric.buildService( Class.forName( service.getComponent().getClassName() ).asSubclass( Service.class ), service ).create().startCommand( 0, 1 );
			Thread.sleep( 50 );
		}
		assertTrue( SuStandIn.commands.subList( started, SuStandIn.commands.size() ).toString().contains( "app_process" ) );
		assertEquals( "Restart", shadowOf( ShadowDialog.getLatestDialog() ).getTitle() );
		shadowOf( Looper.getMainLooper() ).idle();
		// (?s) lets the pattern span the lines of the summary. The actual text is the assertion
		// message.
		assertTrue( String.valueOf( status.getSummary() ), String.valueOf( status.getSummary() ).matches( "(?s)Phone daemon is running.*Slot 1: connected" ) );

		// Fresh socket ends reach the restarted daemon before a listed call is checked again.
		radio = RilSockets.radio( 0 );
		phone = RilSockets.phone( 0 );
		ring( "5551234", 0 );
		assertEquals( "hang-up request", 13, radio.receive( 5000 ).readInt() );
	}

	/** An incoming call from number (its presentation given), hidden by the daemon and handed to PhoneManager. */
	private void ring( String number, int presentation ) throws Exception
	{
		// The daemon is told to start the call_manager_call_event intent on call events, which
		// nextStartedService picks up at the end.
		client.subscribe( "BaseCallHandler.ACTION_CALL_EVENT", PhoneManager.createIntent( "call_manager_call_event" ), 4000 );

		// The exchange runs in three steps: a radio packet that the daemon passes to the phone,
		// then the phone's request, which the daemon forwards to the radio, then the radio's reply
		// carrying one call record.
		radio.send( packet( 1, 1001 ) );
		phone.receive( 5000 );
		phone.send( packet( 9, 7 ) );
		final Parcel request = radio.receive( 5000 );
		assertEquals( 9, request.readInt() );
		// The reply copies the second word of the forwarded request into its own second slot.
		final Parcel calls = packet( 0, request.readInt(), 0, 1 );
		for( int value : new int[] { 4, 1, 129, 0, 1, 0, 1, 0 } )
			calls.writeInt( value );
		// The number is null for the restricted test, with presentation carrying the other
		// difference.
		calls.writeString( number );
		calls.writeInt( presentation );
		calls.writeString( null );
		calls.writeInt( 0 );
		calls.writeInt( 0 );
		radio.send( calls );
		// The test waits for what the daemon passes to the phone before handing the event to
		// PhoneManager.
		phone.receive( 5000 );

		manager.onHandleIntent( nextStartedService() );
	}

	private Notification firstNotification() throws InterruptedException
	{
		final NotificationManager nm = (NotificationManager) app.getSystemService( Context.NOTIFICATION_SERVICE );
		// Up to 250 rounds of 20 ms, each idling the main looper, so that a notification posted
		// through it can appear.
		for( int i = 0; i < 250 && shadowOf( nm ).getAllNotifications().isEmpty(); i++ )
		{
			Thread.sleep( 20 );
			shadowOf( Looper.getMainLooper() ).idle();
		}
		return shadowOf( nm ).getAllNotifications().get( 0 );
	}

	@Test
	public void listedSenderIsWithheldAndLogged() throws Exception
	{
		client.subscribe( "BaseCallHandler.ACTION_SMS_EVENT", PhoneManager.createIntent( "call_manager_sms_event" ), 4000 );

		final Parcel sms = packet( 1, 1003 );
		sms.writeString( PDU );
		radio.send( sms );
		// An SMS needs no phone round trip: PhoneManager gets the event right after the radio
		// sends the PDU.
		manager.onHandleIntent( nextStartedService() );

		final RawLogItem logged = waitForLog();
		assertEquals( LogItemType.Sms, logged.itemType );
		assertEquals( "How are you?", logged.data );
		// receive returns null after 500 ms without a parcel, which shows the daemon kept the SMS
		// from the phone.
		assertNull( "never delivered", phone.receive( 500 ) );
	}

	private RawLogItem waitForLog() throws InterruptedException
	{
		// Up to 250 polls of 20 ms, about 5 seconds. The first row is returned because a fresh
		// database starts with an empty log.
		for( int i = 0; i < 250; i++ )
		{
			final List< RawLogItem > items = ObjectQueries.queryList( RawLogItem.class, null, 0, -1, null, null );
			if( !items.isEmpty() )
				return items.get( 0 );
			Thread.sleep( 20 );
		}
		throw new AssertionError( "nothing logged" );
	}

	private static Parcel packet( int... words )
	{
		// Parcel.obtain takes a parcel from the pool, and each word is written as an int in
		// argument order.
		final Parcel parcel = Parcel.obtain();
		for( int word : words )
			parcel.writeInt( word );
		return parcel;
	}

	private Intent nextStartedService() throws InterruptedException
	{
		for( int i = 0; i < 250; i++ )
		{
			// getNextStartedService removes each intent it returns, so other started services are
			// skipped for good. Only actions beginning with call_manager_ are events.
			final Intent intent = shadowOf( app ).getNextStartedService();
			if( intent != null && intent.getAction() != null && intent.getAction().startsWith( "call_manager_" ) )
				return intent;
			Thread.sleep( 20 );
		}
		// This fails the test with the message once the 250 polls of 20 ms run out.
		assertNotNull( "no event delivered", null );
		return null;
	}
}
