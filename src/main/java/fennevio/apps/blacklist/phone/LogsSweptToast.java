/*
 * Shows a short, fixed, non-localized toast saying the logs were swept. It uses the
 * application-wide context instead of the manager.
 */
package fennevio.apps.blacklist.phone;

import android.widget.Toast;

import tiny.lib.misc.AppContext;

class LogsSweptToast implements Runnable
{
	final PhoneManager manager;

	LogsSweptToast( PhoneManager manager )
	{
		this.manager = manager;
	}

	@Override
	public void run( )
	{
		Toast.makeText( AppContext.getContext(), "Logs sweeped", Toast.LENGTH_SHORT ).show(); //$NON-NLS-1$
	}
}
