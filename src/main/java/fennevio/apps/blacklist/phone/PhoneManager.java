/*
 * Runs as a sticky intent service that dispatches command actions in onHandleIntent. Call and SMS
 * events from the phone daemon are unpacked, handed to TaskExecutor, matched against the active
 * profile in matchReason, and answered back to the daemon as a call action or a re-injected SMS.
 * Action chains reach back into setCallBlock and setSmsBlock through CallBlockCallback.
 * Config-changed commands refresh notification, widget and subscriptions, while the alarm command
 * switches profile by schedule and re-arms itself; log privatizing runs on its own handler thread
 * via handleMessage.
 */
package fennevio.apps.blacklist.phone;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.widget.RemoteViews;

import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.profile.ActionChain;
import fennevio.apps.blacklist.profile.Entry;
import fennevio.apps.blacklist.profile.ProfileEntry;
import fennevio.apps.blacklist.profile.ProfileWithEntries;
import fennevio.apps.blacklist.profile.Schedule;
import fennevio.apps.blacklist.profile.ScheduleCache;
import fennevio.apps.blacklist.actions.ActionPrivateConversation;
import fennevio.apps.blacklist.actions.CallReason;
import fennevio.apps.blacklist.actions.ActionRegistry;
import fennevio.apps.blacklist.actions.ActionType;
import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.db.raw.EntryType;
import fennevio.apps.blacklist.notifications.NotificationCenter;
import fennevio.apps.blacklist.notifications.NotifyIcon;
import fennevio.apps.blacklist.ui.SchedulesActivity;
import fennevio.apps.blacklist.ui.widgets.ProfileChangeWidgetProvider;
import fennevio.apps.blacklist.utils.AnalyticsHelper;
import fennevio.apps.blacklist.utils.PhoneLogHelper;
import fennevio.apps.blacklist.utils.NamedProfile;
import fennevio.apps.blacklist.utils.PhoneUtils;
import fennevio.apps.blacklist.utils.TimedEntry;
import fennevio.apps.blacklist.utils.matching.BlacklistMatcher;

import java.util.ArrayList;

import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;
import tiny.lib.misc.app.ExIntentService;
import tiny.lib.root.RootSession;
import tiny.lib.misc.utils.MarketUtils;
import tiny.lib.misc.utils.StringUtils;
import tiny.lib.misc.utils.TaskExecutor;
import tiny.lib.phone.call.CallAction;
import tiny.lib.phone.call.CallInfo;
import tiny.lib.phone.call.CallState;
import tiny.lib.phone.daemon.command2.CallCommandHandler;
import tiny.lib.phone.daemon.service.PhoneDaemonClient;
import tiny.lib.phone.sms.MultipartSms;
import tiny.lib.phone.sms.SmsWrapper;
import tiny.lib.phone.utils.rootservice.RootServiceClient;

public class PhoneManager extends ExIntentService implements CallBlockCallback, Handler.Callback
{
	/**
	 * Static, so it is shared by every instance in the process. It is set from the is_on_boot
	 * extra of a config-changed intent, and once true it keeps later config changes from
	 * scheduling another delayed reload.
	 */
	public static boolean booting = false;
	/**
	 * A null intent, as delivered on a sticky restart, is routed to handleAlarm by onHandleIntent.
	 */
	public PhoneManager()
	{
		setStartMode( Service.START_STICKY );
		setLogExceptions( true );
		setRedeliver( false );
	}

	/**
	 * Shared callback for CallReason objects built by the static factories below, which have no
	 * service instance to pass as the callback.
	 */
	private static final NoOpCallBlockHelper helper = new NoOpCallBlockHelper();

	private AlarmManager alarmManager;
	private Handler privatizeHandler;

	/**
	 * Tell buildInfo whether it must look up the contact id and resolve groups. Both start true
	 * and are narrowed by invalidateProfileCache from the entry types of the active profile.
	 */
	private boolean resolvePeoples = true;
	private boolean resolveGroups = true;

	/**
	 * Builds a CallReason without a running service. A null number becomes empty, contact presence
	 * is true only when a contact id is found, and cancel is always false.
	 */
	public static CallReason createInfo ( String number )
	{
		if ( number == null )
			number = "";

		final String id = PhoneUtils.lookupContactId( number );
		final String[] groups = PhoneUtils.resolveContactGroups( id );
		final CallInfo call = CallInfo.forNumber( number );

		return new CallReason( PhoneManager.helper, number, call, null, StringUtils.isEmpty( id ) == false, groups, false );
	}

	/**
	 * SMS counterpart of createInfo: the call stays null, and the address and body, with nulls
	 * turned into empty strings, are wrapped as a MultipartSms.
	 */
	public static CallReason createSmsInfo ( String address, String body )
	{
		if ( address == null )
			address = "";

		if ( body == null )
			body = "";

		final String id = PhoneUtils.lookupContactId( address );
		final String[] groups = PhoneUtils.resolveContactGroups( id );

		return new CallReason( helper, address, null, MultipartSms.create( address, body ), StringUtils.isEmpty( id ) == false, groups, false );
	}

	/**
	 * A null or empty command leaves the intent without an action, which matches no branch of
	 * onHandleIntent.
	 */
	public static Intent createIntent ( String commandExtra )
	{
		final Intent intent = MarketUtils.intentFor( PhoneManager.class );
		if ( StringUtils.isEmpty( commandExtra ) == false )
		{
			intent.setAction( commandExtra );
		}
		return ( intent );
	}

	public static void sendCommand ( String command )
	{
		AppContext.getContext().startService( createIntent( command ) );
	}

	private synchronized void setup ()
	{
	}

	@Override
	public void onCreate ()
	{
		super.onCreate();
		setup();
	}

	/**
	 * Fetched lazily and cached in the field for later calls.
	 */
	public AlarmManager getAlarmManager ()
	{
		if ( alarmManager == null )
		{
			alarmManager = (AlarmManager) getSystemService( Service.ALARM_SERVICE );
		}
		Logger.info( alarmManager != null, "Failed to get AlarmManager!" );
		return ( alarmManager );
	}

	@Override
	public void onDestroy ()
	{
		teardown();
		super.onDestroy();
	}

	/**
	 * Parses the call extras on the intent thread but runs matching on TaskExecutor. Extras that
	 * do not parse into a CallInfo are dropped.
	 */
	protected void handleCallEvent ( Intent intent )
	{
		Logger.info( "PhoneManager.handleCallEvent(%s)", intent.getStringExtra( "type" ) );

		final CallInfo info = CallInfo.fromBundle( intent.getExtras() );
		if ( info != null )
			TaskExecutor.submit( new Runnable() {
				@Override
				public void run ()
				{
					handleCallEventAsync( info );
				}
			} );
	}

	/**
	 * Subscribes this service to the daemon's call and SMS broadcasts, which come back as
	 * COMMAND_CALL_EVENT and COMMAND_SMS_EVENT intents. It is called again on every config change.
	 */
	protected void requestSubscription ( boolean isUpdate )
	{
		Logger.debug( "PhoneManager.requestSubscription(%s)", isUpdate );

		final PhoneDaemonClient client = PhoneDaemonClient.getInstance();
		client.subscribe( "BaseCallHandler.ACTION_CALL_EVENT", createIntent( COMMAND_CALL_EVENT ), 4000 );
		client.subscribe( "BaseCallHandler.ACTION_SMS_EVENT", createIntent( COMMAND_SMS_EVENT ), 4000 );

		RootServiceClient.getInstance().invoke( 0xF, android.os.Process.myUid(), AppContext.getPackageName(), 0 );
	}
	
	/**
	 * Intent actions handled by onHandleIntent; the call and SMS event actions are the ones handed
	 * to the daemon in requestSubscription.
	 */
	private static final String COMMAND_ALARM = "ACTION_ALARM_ACTION";
	private static final String COMMAND_CALL_EVENT = "call_manager_call_event";
	private static final String COMMAND_CONFIG_CHANGED = "config_changed";
	private static final String COMMAND_PRIVATE_CONVERSATION = "ACTION_PRIVATE_CONVERSATION";
	private static final String COMMAND_ENABLE_DATA = "enable_data";
	private static final String COMMAND_DISABLE_DATA = "disable_data";
	private static final String COMMAND_SMS_EVENT = "call_manager_sms_event";
	private static final String COMMAND_SWITCH_PROFILE = "ACTION_SWITCH_PROFILE";
	private static final String COMMAND_UPDATE_NOTIFICATION = "ACTION_UPDATE_NOFTIFICATION";
	private static final String COMMAND_CLEAR_NOTIFICATIONS = "ACTION_CLEAR_NOTIFICATIONS";
	private static final String COMMAND_SWEEP_LOGS = "ACTION_SWEEP_LOGS";


	/**
	 * A null schedule restores the profile the user picked by hand. In either case the schedules
	 * configuration broadcast is sent afterwards.
	 */
	private void applySchedule ( Schedule schedule )
	{
		Logger.debug( "PhoneManager.applySchedule(%s)", schedule );

		if ( schedule != null )
		{
			Config.setActiveProfileId( schedule.schedule.profileId, true );
		}
		else
		{
			Config.setActiveProfileId( Config.getActiveProfileIdByHand(), true );
		}
		sendBroadcast( SchedulesActivity.configChangedIntent() );
	}

	private synchronized void teardown ()
	{
	}

	/**
	 * Acts only before Honeycomb and when the newer reset method is off. It runs a shell script
	 * from the app's library directory through a root session, sleeps two seconds before closing
	 * the session, and logs any failure instead of rethrowing it.
	 */
	private void disableData ()
	{
		if ( isPreHoneycomb() && !Config.isNewDataResetMethod() )
		{
			Logger.warn( "DATA_TEST: set data disabled" );
			final String packageName = getPackageName();
			final String cmd = "sh /data/data/" + packageName + "/lib/librun.so " + packageName + " dataDisable";
			try
			{
				final RootSession session;
				session = RootSession.getInstance();
				if ( session != null && session.isAvailable() )
				{
					session.execute( cmd );
					Thread.sleep( 2000L );
					session.close();
				}
			} catch ( Exception e )
			{
				Logger.info( "PhoneManager: disableData", e );
			}
		}
	}

	/**
	 * Mirror of disableData, passing dataEnable as the script argument.
	 */
	private void enableData ()
	{
		if ( isPreHoneycomb() && !Config.isNewDataResetMethod() )
		{
			Logger.warn( "DATA_TEST: set data enabled" );
			final String packageName = getPackageName();
			final String cmd = "sh /data/data/" + packageName + "/lib/librun.so " + packageName + " dataEnable";
			try
			{
				final RootSession session;
				session = RootSession.getInstance();
				if ( session != null && session.isAvailable() )
				{
					session.execute( cmd );
					Thread.sleep( 2000L );
					session.close();
				}
			} catch ( Exception e )
			{
				Logger.info( "PhoneManager: enableData", e );
			}
		}
	}

	/**
	 * At least one of call or sms must be non-null, and the number comes from the call when
	 * present. When neither flag is set, lookup is skipped, so id stays null and the reason
	 * reports no contact; groups stay null unless resolveGroups is set.
	 */
	private CallReason buildInfo(final CallInfo call, final MultipartSms sms, boolean cancel )
	{
		if ( call == null && sms == null )
		{
			throw new NullPointerException( "call or sms must be not null" );
		}

		final String number = (call != null ? call.number : sms.address);
		final String normNumber = number == null ? "" : number;

		String id = null;
		if ( resolveGroups || resolvePeoples )
		{
			id = PhoneUtils.lookupContactId( normNumber );
		}

		String[] groups = null;
		if ( resolveGroups )
		{
			groups = PhoneUtils.resolveContactGroups( id );
		}
		return new CallReason( this, normNumber, call, sms, StringUtils.isEmpty( id ) == false, groups, cancel );
	}

	/**
	 * The intent is only logged, so a null intent is accepted, as the config-changed path relies
	 * on.
	 */
	private void handleAlarm ( Intent intent )
	{
		Logger.debug( "PhoneManager.handleAlarm(%s)", intent );
		if ( Config.isServiceEnabled() && Config.isSchedulesEnabled() )
		{
			final Schedule current = BlacklistDao.getInstance().scheduleCache.getCurrentSchedule( System.currentTimeMillis() );
			// An inactive or disabled current schedule falls back to the hand-picked profile;
			// otherwise the schedule's own profile becomes active.
			if ( ScheduleCache.isInactiveNow( current, Config.getActiveProfileSwitchTime(), System.currentTimeMillis() ) )
			{
				Logger.debug( "PhoneManager.handleAlarm(): current schedule is inactive" );
				applySchedule( null );
			}
			else if ( current != null && current.schedule.disabled )
			{
				applySchedule( null );
			}
			else
				applySchedule( current );
			// Re-armed after every evaluation, so each alarm schedules the next schedule event.
			setAlarm();
		}
		else
		{
			Logger.debug( "PhoneManager.handleAlarm(): service disabled, cancelling alarms", intent );
			// Cancelling needs an equal PendingIntent, which createAlarmIntent rebuilds the same
			// way each time.
			getAlarmManager().cancel( createAlarmIntent() );
			applySchedule( null );
		}
	}

	void handleCallEventAsync ( CallInfo call )
	{
		Logger.debug( "PhoneManager.handleCallEventAsync(%s)", call );
		Logger.debug( "Posting data: isNew: %s, callAlive:%s", call.isNew, call.alive );

		// Only a call that is new, alive and incoming gets an explicit Allow reply; later state
		// updates are matched with cancel set to true.
		final boolean isNew = call.isNew && call.alive && call.state == CallState.Incoming;

		// With the service off, new calls are released at once without any matching.
		if ( Config.isServiceEnabled() == false )
		{
			if ( isNew )
			{
				sendCallBlock( call, CallBlockType.Allow );
			}
			return;
		}

		final CallReason info = buildInfo( call, null, !isNew );
		matchReason( info );
		// An unhandled new call may raise the block-offer notification and is then released to the
		// daemon with Allow.
		if ( info.isHandled() == false )
		{
			if ( isNew )
			{
				shouNotificationAsync( info );
			}
			if ( isNew )
			{
				sendCallBlock( call, CallBlockType.Allow );
			}
		}
	}

	/**
	 * Runs on TaskExecutor and reads the block-offer setting when the task runs, not when it is
	 * submitted.
	 */
	private void shouNotificationAsync ( final CallReason reason )
	{
		TaskExecutor.submit( new Runnable() {
			@Override
			public void run ()
			{
				if ( Config.isBlockOfferEnabled() )
					new BlockOfferNotifier( PhoneManager.this, reason ).run();
			}
		} );
	}

	private void handlePrivateConversation ( Intent intent )
	{
		final ActionPrivateConversation action = (ActionPrivateConversation) ActionRegistry.getAction( ActionType.PrivateConversation );
		action.handleIntent( intent );
	}

	/**
	 * Re-matches every filtered call-log entry and SMS-log entry against the active profile, with
	 * matches reported to one PrivatizeLogsListener. Matching runs only when the service is on and
	 * either the screen-off setting is set or afterScreenOff is true. fullUpdate posts the toast
	 * whether or not matching ran.
	 */
	private void privatizeLogs ( boolean fullUpdate, boolean afterScreenOff )
	{
		final PrivatizeLogsListener listener = new PrivatizeLogsListener( this );
		if ( Config.isServiceEnabled() && ( Config.isPrivatizeLogsOnScreenOff() || afterScreenOff ) )
		{
			final ProfileWithEntries profile = Config.getActiveProfile();
			final ArrayList<TimedEntry> list = new ArrayList<TimedEntry>();
			PhoneLogHelper.fillFilteredCallLog( list );
			for ( final TimedEntry entry : list )
			{
				final BlacklistMatcher matcher = new BlacklistMatcher( profile, PhoneUtils.normalizeToDialDigits( entry.number ) );
				matcher.setListener( listener );
				matcher.matchAll();
			}
			list.clear();
			PhoneLogHelper.fillSmsLog( list );
			for ( final TimedEntry entry : list )
			{
				// The cast reaches the message text passed as the third matcher argument, so
				// fillSmsLog must fill the list only with NamedProfile entries.
				final NamedProfile entry2 = (NamedProfile) entry;
				final BlacklistMatcher matcher = new BlacklistMatcher( profile, PhoneUtils.normalizeToDialDigits( entry.number ), entry2.description );
				matcher.setListener( listener );
				matcher.matchAll();
			}
		}
		if ( fullUpdate )
		{
			AppContext.post( new LogsSweptToast( this ) );
		}
	}

	/**
	 * Status reports go straight back to the daemon. For incoming messages that could not be
	 * assembled, or that have several parts, the single received part is dispatched once with a
	 * true flag before any matching.
	 */
	void handleSmsEventAsync ( SmsWrapper sms, boolean outgoingMessage )
	{
		Logger.debug( "PhoneManager.handleSmsEventAsync(%s,%s)", sms, outgoingMessage );
		
		if ( sms.isStatusReport() )
		{
			PhoneDaemonClient.getInstance().dispatch( CallCommandHandler.createSmsActionIntent( sms.toBundle( false ) ), 4000, sms.slotNumber );
			return;
		}

		final MultipartSms multi = MultipartSms.assemble( sms );

		if ( !outgoingMessage && ( multi == null || multi.parts.size() > 1 ) )
		{
			PhoneDaemonClient.getInstance().dispatch( CallCommandHandler.createSmsActionIntent( sms.toBundle( true ) ), 4000, sms.slotNumber );
		}

		// With the service off, incoming messages are re-injected unmatched; a null multi makes
		// injectMultipartSms do nothing.
		if ( Config.isServiceEnabled() == false )
		{
			if ( outgoingMessage == false )
			{
				injectMultipartSms( multi, false );
			}
			return;
		}

		if ( multi == null )
			return;

		// WAP push that is not MMS skips matching and is re-injected as is.
		if ( multi.isWapPush && !multi.isMms )
		{
			injectMultipartSms( multi, false );
			return;
		}

		// The outgoing flag is passed as the cancel flag of the reason.
		final CallReason info = buildInfo( null, multi, outgoingMessage );

		matchReason( info );
		if ( info.isHandled() )
		{
			AnalyticsHelper.register( this );
			AnalyticsHelper.logSmsBlocked();
			AnalyticsHelper.endSession( this );
		}

		// Incoming messages that no action chain handled are re-injected; outgoing ones are not.
		if ( !outgoingMessage && info.isHandled() == false ) //resend not blocked sms
		{
			injectMultipartSms( multi, false );
		}
	}

	/**
	 * The name comes from the intent's data string and is compared ignoring case. Each matching
	 * profile disables schedules, becomes active and sends a config-changed command, so with
	 * duplicate names the last match stays active.
	 */
	private void handleProfileSwitch ( Intent intent )
	{
		if ( StringUtils.isEmpty( intent.getDataString() ) == false )
		{
			final String profileName = intent.getDataString();
			for ( final ProfileWithEntries profile : BlacklistDao.getInstance().profileCache.getAll() )
			{
				if ( profileName.equalsIgnoreCase( profile.profile.name ) )
				{
					Config.setSchedulesEnabled( false );
					Config.setActiveProfileId( profile.profile._id, false );
					sendCommand( COMMAND_CONFIG_CHANGED );
				}
			}
		}
	}

	/**
	 * Both flags are set to true first, so lookups stay on while the new values are computed. Both
	 * recomputed flags are sticky once true: resolveGroups ends true only if some entry is a
	 * Group, and resolvePeoples only if some entry is a Group, InPeoples or NotInPeoples. For
	 * entries Number, InPeoples, Number, resolveGroups ends false and resolvePeoples true; an
	 * empty profile leaves both false.
	 */
	final void invalidateProfileCache ()
	{
		Logger.error( "PhoneManager.invalidateProfileCache" );

		resolveGroups = true;
		resolvePeoples = true;

		boolean allPeoples = false;
		boolean allGroups = false;

		for ( final ProfileEntry entry : Config.getActiveProfile().getAll() )
		{
			for ( final Entry subEntry : entry.list.getAll() )
			{
				final EntryType type = subEntry.raw.type;

				if ( allGroups == true || type == EntryType.Group )
					allGroups = true;
				else
					allGroups = false;

				if ( allPeoples || allGroups || type == EntryType.InPeoples || type == EntryType.NotInPeoples )
					allPeoples = true;
				else
					allPeoples = false;
			}
		}
		
		resolvePeoples = allPeoples;
		resolveGroups = allGroups;

		Logger.debug( "PhoneManager.invalidateProfileCache resolveGroups: %s, resolvePeoples %s", allGroups, allPeoples );
	}

	/**
	 * The work runs on TaskExecutor through PhoneManagerRunnable, which receives this service.
	 */
	private void reloadProfiles ()
	{
		TaskExecutor.submit( new PhoneManagerRunnable(this) );
	}

	/**
	 * Walks the active profile's entries in order. Within each entry, the first matching sub-entry
	 * is recorded on the reason, and the entry's action chain runs if the resolved id is positive
	 * and found in the cache.
	 */
	private boolean matchReason ( CallReason reason )
	{
		Logger.debug( "PhoneManager.matchReason(%s)", reason );

		reason.contact = Config.getActiveProfile();
		for ( final ProfileEntry numberInfo : reason.contact.getAll() )
		{
			for ( final Entry inputInfo : numberInfo.list.getAll() )
			{
				if ( inputInfo.matches( reason ) == false )
					continue;

				final int actionId = numberInfo.resolveActionChainId();

				reason.inputInfo = inputInfo;

				ActionChain actionChain = null;
				if ( actionId > 0 )
				{
					actionChain = BlacklistDao.getInstance().actionChainCache.getById( actionId );
				}

				if ( actionChain != null )
				{
					reason.numberInfo = numberInfo;
					actionChain.execute( reason );
				}
				break;// only the first matching entry of a profile entry is used
			}
			// Stops at the first profile entry after which the reason is handled. Later entries
			// run only while the reason stays unhandled, even if an earlier entry matched.
			if ( reason.isHandled() )
				return ( true );
		}
		return ( false );
	}

	/**
	 * Dispatches each non-null part separately with its own slot number; a null message does
	 * nothing.
	 */
	private void injectMultipartSms ( MultipartSms sms, boolean outgoingMessage )
	{
		Logger.info( "PhoneManager", "postInjectMultipartSms(): sms: %s", sms );

		if ( sms != null )
		{
			for ( final SmsWrapper sms2 : sms.parts )
			{
				if ( sms2 != null )
				{
					PhoneDaemonClient.getInstance().dispatch( CallCommandHandler.createSmsActionIntent( sms2.toBundle( outgoingMessage ) ), 4000, sms2.slotNumber );
				}
			}
		}
		return;
	}

	private void sendPrivatizeMessage ( boolean fullUpdate, boolean afterScreenOff )
	{
		// Removing pending what=1 messages first means a queued request that has not started yet
		// is replaced by this one.
		getPrivatizeHandler().removeMessages( 1 );//remove old
		// The two booleans travel as 1 or 0 in arg1 and arg2 and are read back in handleMessage.
		getPrivatizeHandler().obtainMessage( 1, fullUpdate ? 1 : 0, afterScreenOff ? 1 : 0 ).sendToTarget();
	}

	private void sendCallBlock ( CallInfo call, CallBlockType method )
	{
		final Bundle bundle = new Bundle();
		bundle.putString( "key", call.key );
		bundle.putInt( "action", method.getId() );
		bundle.putInt( "id", 1 );

		// The daemon receives the call key and the CallAction whose code equals the block type's
		// value; for example, Hangup sends code 1.
		PhoneDaemonClient.getInstance().dispatch( CallCommandHandler.createCallActionIntent( call.key, CallAction.fromCode( method.getId() ) ), 4000, call.slotNumber );
	}

	private void setAlarm ()
	{
		Logger.debug( "PhoneManager.setAlarm()" );

		// Cancelling before setting keeps a single schedule alarm pending, at the next schedule
		// event time, waking the device.
		getAlarmManager().cancel( createAlarmIntent() );
		getAlarmManager().set( AlarmManager.RTC_WAKEUP, BlacklistDao.getInstance().scheduleCache.getNextEventTime(), createAlarmIntent() );
	}

	private void updateNotification ()
	{
		// Notification id 16 is used for both showing and cancelling the persistent notification.
		if ( Config.isHiddenPersistent() )
		{
			// When the service is off and the setting asks for it, the notification is removed
			// instead of updated.
			if ( Config.isServiceEnabled() == false && Config.isPersistentDisabledWhenOff() )
			{
				NotificationCenter.getInstance().cancelNotification( 16 );
				return;
			}

			final Notification notify = new Notification();

			// An icon id missing from NotifyIcon.getAll() falls back to the default icon.
			final NotifyIcon icon = NotifyIcon.getAll().get( Config.getHiddenPersistentIconId() );
			notify.icon = ( icon != null ? icon.resId : NotifyIcon.getDefault().resId );
			notify.flags = Notification.FLAG_ONGOING_EVENT;
			notify.when = 0;
			final PendingIntent intent = Config.getPersistentClickIntent( this );
			notify.contentIntent = intent;

			// With the icon setting off, a transparent drawable replaces the chosen icon, and the
			// custom layout below shows that one too.
			if ( !Config.isHiddenPersistentIcon() )
			{
				notify.icon = R.drawable.ic_transparent; // Transparent
			}

			// A custom layout shows the configured title, subtext and optional colour. Otherwise
			// the standard text shows the active profile name, or the disabled text, along with
			// the unread call and SMS counts.
			if ( Config.isHiddenPersistentUseCustom() )
			{
				notify.contentView = new RemoteViews( getPackageName(), R.layout.presistent_notify_view );
				notify.contentView.setImageViewResource( R.id.pi_image, notify.icon );
				notify.contentView.setTextViewText( R.id.title, Config.getHiddenPersistentTitle() );
				notify.contentView.setTextViewText( R.id.subtext, Config.getHiddenPersistentSubtext() );
				if ( Config.hasHiddenPersistentColor() )
				{
					notify.contentView.setInt( R.id.title, "setTextColor", Config.getHiddenPersistentColor() );
					notify.contentView.setInt( R.id.subtext, "setTextColor", Config.getHiddenPersistentColor() );
				}
			}
			else
			{
				final int unreadCallCount = BlacklistDao.getInstance().countUnreadCalls();
				final int unreadSmsCount = BlacklistDao.getInstance().countUnreadSms();
				if ( Config.isServiceEnabled() )
				{
					final ProfileWithEntries active = Config.getActiveProfile();
					notify.setLatestEventInfo( this, getString( R.string.app_name ), getString( R.string.fmt_persistent_notification, active.profile.name,
							unreadCallCount, unreadSmsCount ), intent );
				}
				else
				{
					notify.setLatestEventInfo( this, getString( R.string.app_name ), getString( R.string.fmt_persistent_notification_disabled,
							unreadCallCount, unreadSmsCount ), intent );
				}
			}
			NotificationCenter.getInstance().showNotification( 16, notify );
		}
		else
			NotificationCenter.getInstance().cancelNotification( 16 );
	}

	private void reset ()
	{
	}

	private void updateWidget ()
	{
		ProfileChangeWidgetProvider.updateWidgets( this, null );
	}

	/**
	 * The same request code, action and FLAG_UPDATE_CURRENT give an equal PendingIntent on each
	 * call, which lets setAlarm and handleAlarm cancel an earlier alarm.
	 */
	private PendingIntent createAlarmIntent ()
	{
		return ( PendingIntent.getService( this, 0, createIntent( COMMAND_ALARM ), PendingIntent.FLAG_UPDATE_CURRENT ) );
	}

	/**
	 * Synchronized lazy creation means only one privatizing handler thread is made; its messages
	 * come back to handleMessage.
	 */
	private synchronized Handler getPrivatizeHandler ()
	{
		if ( privatizeHandler == null )
		{
			privatizeHandler = TaskExecutor.newHandler( "PrivatizingThread", this );
		}
		return ( privatizeHandler );
	}

	private boolean isPreHoneycomb ()
	{
		return ( ( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ) );
	}

	/**
	 * Only what=1 is acted on. Exceptions from privatizeLogs are logged rather than thrown, and
	 * true is always returned.
	 */
	@Override
	public boolean handleMessage ( Message msg )
	{
		Logger.debug( "PhoneManager: PHandler: msg: %s", msg );

		switch (msg.what) {
			case 1:
				try
				{
					privatizeLogs( msg.arg1 != 0, msg.arg2 != 0 );
				} catch ( Exception e )
				{
					Logger.warn( "handlePrivatizeLogs(): error occurred", (Throwable) e );
				}
				break;
		}

		Logger.debug( "PhoneManager: PHandler: Done, msg: %s", msg );
		return ( true );
	}

	/**
	 * Callback from action chains that forwards the chosen block type to the daemon for the
	 * reason's call.
	 */
	@Override
	public void setCallBlock ( CallReason reason, CallBlockType type )
	{
		Logger.debug( "PhoneManager.setCallBlock(%s, %s)", type, reason );

		sendCallBlock( reason.call, type );
	}

	/**
	 * Re-injects the reason's message parts, passing the flag to each part's bundle.
	 */
	@Override
	public void setSmsBlock ( CallReason reason, boolean outgoingMessage )
	{
		Logger.debug( "PhoneManager.setSmsBlock(%s, %s)", outgoingMessage, reason );
		injectMultipartSms( reason.sms, outgoingMessage );
	}

	@Override
	protected void onHandleIntent ( Intent intent )
	{
		// A null intent, as on a sticky restart, falls through to the alarm branch; an unknown or
		// missing action does nothing.
		final String command = ( intent == null ? null : intent.getAction() );

		Logger.verbose( "PhoneManager.handleCommand(%s)", command );

		if ( COMMAND_CALL_EVENT.equals( command ) )
		{
			handleCallEvent( intent );
		}
		else if ( COMMAND_SMS_EVENT.equals( command ) )
		{
			handleSmsEvent( intent );
		}
		else if ( COMMAND_CONFIG_CHANGED.equals( command ) )
		{
			// Nothing else runs for a config change unless Config.isRootRequested() returns true.
			if ( !Config.isRootRequested() )
				return;
			Config.getInstance().initPrefs();
			reset();
			updateWidget();
			updateNotification();
			// On Jelly Bean MR1 and older, the service enters the foreground with an empty
			// notification.
			if ( Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1 )
			{
				startForeground( 61441, new Notification() );
			}
			sendPrivatizeMessage( false, false );
			// The first boot-flagged config change schedules another config-changed command 45
			// seconds later on the elapsed-time clock. booting then stays true in this process, so
			// that delayed intent does not schedule again.
			if ( intent != null && !booting )
			{
				booting = intent.getBooleanExtra( "is_on_boot", false );
				if ( booting )
				{
					Logger.warn( "PhoneManager(): Booting..." );
					final PendingIntent pi = PendingIntent.getService( this, 0, createIntent( COMMAND_CONFIG_CHANGED ), PendingIntent.FLAG_UPDATE_CURRENT );
					( (AlarmManager) getSystemService( Service.ALARM_SERVICE ) ).set( AlarmManager.ELAPSED_REALTIME,
							SystemClock.elapsedRealtime() + 1000 * 45, pi );
				}
			}
			reloadProfiles();
			handlePrivateConversation( intent );
			requestSubscription( true ); //re-subscribe
			// A daemon_started extra shows a toast ten seconds later if the setting allows it.
			if ( intent.getBooleanExtra( "daemon_started", false ) )
			{
				Logger.info( "PhoneManager", "handleConfigChanged(): daemon started." );
				if ( Config.isShowDaemonToast() )
				{
					Logger.info( "PhoneManager", "handleConfigChanged(): showing toast in 10 seconds." );
					AppContext.postDelayed( new ServiceStartedToast( this ), 10000L );
				}
			}

			// Ends with the alarm logic, so the active profile and the next alarm follow the new
			// config.
			handleAlarm( null );
		}
		else if ( COMMAND_ALARM.equals( command ) || intent == null )
		{
			handleAlarm( intent );
		}
		else if ( COMMAND_PRIVATE_CONVERSATION.equals( command ) )
		{
			handlePrivateConversation( intent );
		}
		else if ( COMMAND_ENABLE_DATA.equals( command ) )
		{
			enableData();
		}
		else if ( COMMAND_DISABLE_DATA.equals( command ) )
		{
			disableData();
		}
		else if ( COMMAND_SWITCH_PROFILE.equals( command ) )
		{
			handleProfileSwitch( intent );
		}
		else if ( COMMAND_UPDATE_NOTIFICATION.equals( command ) )
		{
			updateNotification();
			updateWidget();
		}
		else if ( COMMAND_CLEAR_NOTIFICATIONS.equals( command ) )
		{
			NotificationCenter.getInstance().resetNotifications();
		}
		else if ( COMMAND_SWEEP_LOGS.equals( command ) )
		{
			// Sweeping asks for both a full update and matching as if after screen off, so the
			// logs are processed even when the screen-off setting is off.
			sendPrivatizeMessage( true, true );
		}
	}

	/**
	 * Valid messages, and incoming WAP push even when invalid, go to handleSmsEventAsync on the
	 * executor. An invalid incoming message is sent straight back to the daemon unmatched, and an
	 * invalid outgoing one is dropped.
	 */
	private void handleSmsEvent ( Intent intent )
	{
		Logger.info( "PhoneManager", "handleSmsEvent(): %s", intent );

		final SmsWrapper sms = SmsWrapper.fromBundle( intent.getExtras() );
		if ( sms != null )
		{
			final boolean isOutgoing = !sms.isIncoming();

			if ( sms.isValid() || ( sms.isWapPush() && !isOutgoing ) )
			{
				TaskExecutor.submit( new Runnable() {
					@Override
					public void run ()
					{
						handleSmsEventAsync( sms, isOutgoing );
					}
				} );
			}
			else if ( isOutgoing == false )
			{ //resend invalid sms
				PhoneDaemonClient.getInstance().dispatch( CallCommandHandler.createSmsActionIntent( sms.toBundle( false ) ), 4000, sms.slotNumber );
			}
		}
	}
}
