/*
 * Runs the private-conversation cleanup on the looper it is given. On EV_CLEAN_DATABASE it reads
 * up to ten queued rows. For each new type and number it scans the phone's call or SMS log,
 * copying matching entries into the app's log and deleting them from the phone log. It then
 * deletes all the rows it read, and if the query's count exceeds ten it asks the owning action to
 * schedule another pass.
 */
package fennevio.apps.blacklist.actions;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.db.raw.RawPrivateQueue;
import fennevio.apps.blacklist.phone.PhoneManager;
import fennevio.apps.blacklist.utils.PhoneLogHelper;

import java.util.ArrayList;

import tiny.lib.log.Logger;
import tiny.lib.misc.utils.StringUtils;
import tiny.lib.misc.utils.collect.VisitableArrayList;
import tiny.lib.phone.log.CallLogEntry;
import tiny.lib.phone.log.SmsLogEntry;
import tiny.lib.phone.utils.PhoneBookUtils;
import tiny.lib.sorm.DatabaseManager;
import tiny.lib.sorm.ObjectQueries;
import tiny.lib.sorm.cursor.CloseableList;

class PrivateConversationHandler extends Handler
{
	/**
	 * Used only to schedule the next pass when more rows remain.
	 */
	final ActionPrivateConversation owner;

	public PrivateConversationHandler( ActionPrivateConversation owner, Looper looper )
	{
		super( looper );
		this.owner = owner;
	}

	static final int EV_CLEAN_DATABASE = 1;

	@Override
	public void handleMessage( Message msg )
	{
		switch( msg.what )
		{
		case EV_CLEAN_DATABASE:
			cleanDatabase();
			break;

		default:
			super.handleMessage( msg );
		}
	}

	/**
	 * Rows handled per pass; a longer queue is drained over several alarm-triggered passes.
	 */
	final static int LIMIT_EVENTS_PROCESSED = 10;

	private void cleanDatabase()
	{
		try
		{
			Logger.debug( "PrivateConversation.doClean()" );

			// With the service disabled, queued rows stay in place and no further pass is
			// scheduled.
			if( !Config.isServiceEnabled() )
			{
				return;
			}

			ArrayList< RawPrivateQueue > items = new ArrayList< RawPrivateQueue >();
			int count = ObjectQueries.queryInto( RawPrivateQueue.class, DatabaseManager.getReadSession(), items, 0, LIMIT_EVENTS_PROCESSED, "number, type", null, null );
			int item_count = items.size();
			// An empty queue means nothing to delete and no rescheduling.
			if( item_count < 1 )
				return;

			// Ids are kept as strings to serve as bind arguments for the delete.
			String[] _idList = new String[ item_count ];

			ReasonType lastLoaded = null;
			String lastNumber = null;
			// Only consecutive rows with the same type and number skip a rescan, so rows
			// (Call,A),(Call,A),(Sms,A) give two scans. The first row of each run supplies the
			// list, profile and name for every log row copied.
			for( int idx = 0; idx < item_count; idx++ )
			{
				RawPrivateQueue queue = items.get( idx );
				_idList[ idx ] = Integer.toString( queue._id );

				// only reload when type/number change
				if( lastLoaded != queue.itemType || !StringUtils.equalsNullSafe( lastNumber, queue.number ) )
				{
					lastLoaded = queue.itemType;
					lastNumber = queue.number;
					cleanQueueItem( queue, lastNumber, lastLoaded );
				}
			}

			// One placeholder per id, so three rows give "_id IN (?,?,?)".
			StringBuilder whereQuery = new StringBuilder( "_id" ).append( " IN (" );
			for( int idx = 0; idx < item_count; idx++ )
			{
				if( idx > 0 )
					whereQuery.append( ',' );
				whereQuery.append( '?' );
			}
			whereQuery.append( ")" );

			// Every fetched row is deleted, including repeats that were not scanned and rows whose
			// scan failed, since cleanQueueItem catches its own exceptions.
			ObjectQueries.deleteWhere( RawPrivateQueue.class, DatabaseManager.getWriteSession(), whereQuery.toString(), _idList );

			// schedule next event clean
			if( count > LIMIT_EVENTS_PROCESSED )
				owner.scheduleNextClean( null );
		}
		catch( Exception e )
		{
			// Any failure ends the pass before the delete, so the fetched rows stay queued for a
			// later pass.
			Logger.warn( "doClean(): database locked, retrying" );
		}
	}

	void cleanQueueItem( RawPrivateQueue queue, String selected_number, ReasonType selected_type )
	{
		try
		{
			// A row without a type or number is not scanned but is still deleted by the caller.
			if( selected_type == null || StringUtils.isEmpty( selected_number ) )
				return;

			Logger.debug( "PrivateConversation.doClean(%s,%s)", selected_type, selected_number );
			// Builds a reason from the bare number so the callbacks can match log entries against
			// it.
			ActionReason action = PhoneManager.createInfo( selected_number );

			if( selected_type == ReasonType.Call )
			{
				VisitableArrayList< CallLogEntry > callItems = new VisitableArrayList< CallLogEntry >();
				// The loader is closed in finally even if a save inside the visitor throws.
				CloseableList< CallLogEntry > callLog = PhoneBookUtils.createCallLogLoader();
				try
				{
					callLog.visit( new CallResultCallback( this, action, queue, callItems ) );
				}
				finally
				{
					callLog.close();
				}

				// Deletion runs after the whole scan and uses only the collected entries.
				PhoneLogHelper.deleteCallEntries( callItems );
			}
			else
			{
				// Any type other than Call is handled as SMS.
				VisitableArrayList< SmsLogEntry > callItems = new VisitableArrayList< SmsLogEntry >();
				CloseableList< SmsLogEntry > callLog = PhoneBookUtils.createSmsLogLoader();
				try
				{
					callLog.visit( new SmsResultCallback( this, action, queue, callItems ) );
				}
				finally
				{
					callLog.close();
				}

				PhoneLogHelper.deleteSmsEntries( callItems );
			}
		}
		catch( Exception e )
		{
			Logger.warn( "doClean(): database locked, retrying" );
		}
	}

}
