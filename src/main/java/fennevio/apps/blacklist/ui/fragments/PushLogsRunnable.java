/*
 * Looks up the caller for the entry's number, or builds a CallerInfo from the number alone when
 * none is found. It then collects the matching call and SMS records for that number. Any failure
 * is only logged. PushLogsDoneRunnable is posted to the UI thread in every case, which dismisses
 * the progress dialog and reloads the logs.
 */
package fennevio.apps.blacklist.ui.fragments;

import android.app.ProgressDialog;
import fennevio.apps.blacklist.utils.PhoneLogHelper;
import fennevio.apps.blacklist.utils.CallerInfo;
import fennevio.apps.blacklist.utils.PhoneUtils;
import fennevio.apps.blacklist.utils.TimedEntry;
import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;

class PushLogsRunnable implements Runnable
{
	final SystemLogFragment fragment;
	final TimedEntry source;
	final ProgressDialog dialog;

    PushLogsRunnable( final SystemLogFragment f, final TimedEntry entry, ProgressDialog pd ) {
	    super();
	    fragment = f;
	    source = entry;
	    dialog = pd;
    }

	@Override
	public void run()
	{
		try
		{
			CallerInfo info = PhoneUtils.lookupCallerInfo( source.number );
			// A number with no matching contact still has its records collected.
			if( info == null )
				info = new CallerInfo( null, source.number );

			PhoneLogHelper.collectCallMatches( info, source.number, true );
			PhoneLogHelper.collectSmsMatches( info, source.number, true );
		}
		catch( Exception e )
		{
			Logger.error( "pushToLogs failed", e );
		}

		// Posted outside the try, so the dialog is dismissed even when the lookup or collection
		// throws.
		AppContext.runOnUiThread( new PushLogsDoneRunnable( this ) );
	}

}
