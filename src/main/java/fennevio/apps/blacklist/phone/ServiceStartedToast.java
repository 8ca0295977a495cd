/*
 * When run, this task logs and then shows a long toast reading "<app name>: <service started
 * text>". The phone manager serves as the Context for both the string resources and the toast.
 */
package fennevio.apps.blacklist.phone;

import android.widget.Toast;

import fennevio.apps.blacklist.R;
import tiny.lib.log.Logger;

import java.util.Locale;

class ServiceStartedToast implements Runnable
{
	final PhoneManager manager;

	ServiceStartedToast( PhoneManager manager )
	{
		this.manager = manager;
	}

	@Override
	public void run( )
	{
        Logger.info( "PhoneManager", "handleConfigChanged(): Showing toast." ); //$NON-NLS-1$ //$NON-NLS-2$
		// The two localized strings are joined with a colon and a space, using the default locale.
		Toast.makeText( manager, String.format( Locale.getDefault(), "%s: %s", manager.getString( R.string.app_name ), manager.getString( R.string.serviceStarted) ), Toast.LENGTH_LONG ).show(); //$NON-NLS-1$
	}
}
