/*
 * Finishes the picker's activity with the result intent that ResultIntentRunnable built and posted
 * to the UI thread.
 */
package fennevio.apps.blacklist.ui.fragments;

import android.content.Intent;

class DeliverResultRunnable implements Runnable
{
	final ResultIntentRunnable parent;
	final Intent intent;

	DeliverResultRunnable( final ResultIntentRunnable fra, Intent in )
	{
		super();
		parent = fra;
		intent = in;
	}

	@Override
	public void run()
	{
		parent.fragment.activity.finishWithResult( intent );
	}
}
