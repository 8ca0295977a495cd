/*
 * Copies the fragment's result bundle as extras into a new intent, then posts
 * DeliverResultRunnable to the UI thread to finish the activity with that intent.
 */
package fennevio.apps.blacklist.ui.fragments;

import android.content.Intent;
import tiny.lib.misc.AppContext;

class ResultIntentRunnable implements Runnable
{
	final ContactsPickerFragment fragment;

	ResultIntentRunnable( final ContactsPickerFragment fra )
	{
		super();
		fragment = fra;
	}

	@Override
	public void run()
	{
		final Intent result = new Intent();
		result.putExtras( fragment.buildResultBundle() );
		AppContext.runOnUiThread( new DeliverResultRunnable( this, result ) );
	}
}
