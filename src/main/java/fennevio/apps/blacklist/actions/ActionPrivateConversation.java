/*
 * Records each matched call or SMS as a row in a private queue table and arranges for a background
 * cleanup to run later. execute saves a RawPrivateQueue row, then scheduleNextClean replaces any
 * pending alarm for the shared PendingIntent with a new elapsed-realtime one. handleIntent posts a
 * clean message to PrivateConversationHandler on a dedicated background thread. That handler moves
 * matching phone log entries into the app's log, deletes the queue rows, and can call
 * scheduleNextClean again.
 */
package fennevio.apps.blacklist.actions;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.Process;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.db.raw.EntryType;
import fennevio.apps.blacklist.db.raw.RawActionChainItem;
import fennevio.apps.blacklist.db.raw.RawPrivateQueue;
import fennevio.apps.blacklist.phone.PhoneManager;
import fennevio.apps.blacklist.profile.ActionChainTester;
import fennevio.apps.blacklist.utils.CallerInfo;

import java.util.ArrayList;
import java.util.List;

import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;

public class ActionPrivateConversation extends AbstractAction
{
	/**
	 * One PendingIntent is shared by every instance, and both cancel and set use it, so at most
	 * one cleanup alarm is pending at a time.
	 */
	private static final PendingIntent cleanIntent;
	static
	{
		Intent intent = PhoneManager.createIntent( "ACTION_PRIVATE_CONVERSATION" );
		cleanIntent = PendingIntent.getService( AppContext.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT );
	}

	private AlarmManager alarmManager = (AlarmManager) AppContext.getContext().getSystemService( Context.ALARM_SERVICE );

	/**
	 * Background-priority thread whose Looper drives the handler, so the database and phone-log
	 * work stays off the caller's thread.
	 */
	private final HandlerThread cleanThread = new HandlerThread( "private-conversation-thread", Process.THREAD_PRIORITY_BACKGROUND );
	private final PrivateConversationHandler handler;

	public ActionPrivateConversation()
	{
		super();
		// The thread must be started before getLooper, which returns null for a thread that has
		// not started.
		cleanThread.start();
		handler = new PrivateConversationHandler( this, cleanThread.getLooper() );
	}

	@Override
	public boolean execute( ActionReason action, ActionContext ctx )
	{
		Logger.debug( "ActionPrivateConversation.execute(%s)", action );

		RawPrivateQueue rpq = new RawPrivateQueue();
		rpq.number = action.number;
		rpq.time = System.currentTimeMillis();
		rpq.itemType = action.type;
		rpq.reasonList = action.numberInfo.list.list.name;
		rpq.reasonProfile = action.contact.profile.name;
		// The match key and display name are copied onto the row so that the log items written
		// later carry the same group and name.
		CallerInfo cl = action.getNumberInfo();
		rpq.groupKey = cl.getMatchKey();
		rpq.cachedName = cl.displayName;
		// noGenName is filled only for a Number entry whose name was not generated.
		if( action.inputInfo != null && action.inputInfo.raw != null && action.inputInfo.raw.type == EntryType.Number && !action.inputInfo.raw.isGenName )
			rpq.noGenName = action.inputInfo.raw.name;

		rpq.save();

		scheduleNextClean( action );

		return false;
	}

	void scheduleNextClean( ActionReason reason )
	{
		alarmManager.cancel( cleanIntent );

		// No reason (a reschedule from the handler), an SMS, or a call still alive gives 10000 ms,
		// and any other case gives 4000 ms. A finished reason overrides both with 500 ms. For
		// example, a call that is neither alive nor done waits 4000 ms.
		long delay = reason == null || reason.type == ReasonType.Sms || reason.call.alive ? 10000L : 4000L;
		if( reason != null && reason.isDone() )
			delay = 500;

		// ELAPSED_REALTIME does not wake the device, so a sleeping device may run the cleanup
		// later than the delay.
		alarmManager.set( AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delay, cleanIntent );
	}

	@Override
	public boolean hasChain( ActionReason action, ActionContext ctx, List< RawActionChainItem > items, ActionChainTester tester )
	{
		return false;
	}

	@Override
	public View createView( Context context, ActionContext ctx, View view, ViewGroup parent )
	{
		return null;
	}

	@Override
	public View createPreviewView( Context context, ActionContext ctx, View view, ViewGroup parent, int[] position )
	{
		return null;
	}

	@Override
	public boolean applyView( ActionContext ctx, View view, int[] position )
	{
		return false;
	}

	@Override
	public void addStatIcon( ActionContext ctx, ArrayList< Integer > icons )
	{
		addIcon( R.drawable.ic_action_stat_private_conversation, icons );
	}

	public void handleIntent( Intent intent )
	{
		// Removing pending clean messages first leaves at most one waiting in the queue, however
		// many intents arrive.
		handler.removeMessages( PrivateConversationHandler.EV_CLEAN_DATABASE );
		handler.sendEmptyMessage( PrivateConversationHandler.EV_CLEAN_DATABASE );
	}

	@Override
	public boolean requiresConfirm()
	{
		return false;
	}
}
