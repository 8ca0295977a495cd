/*
 * Posted once the task ends: closes the dialog and reports the result through attachTask.
 */
package tiny.lib.misc.app;

import android.view.WindowManager;

import tiny.lib.misc.AppContext;

class DismissTask implements Runnable
{
	final ProgressRunnable owner;
	final Runnable action;
	final boolean succeeded;
	
	DismissTask(ProgressRunnable owner, Runnable action, boolean succeeded)
	{
		this.owner = owner;
		this.action = action;
		this.succeeded = succeeded;
	}
	
	@Override
	public void run()
	{
		// With a delay, a task that ends before it keeps the dialog from ever appearing.
		if (owner.delayMillis > 0)
			AppContext.removeCallbacks(action);
		
		try
		{
			owner.dialog.dismiss();
		}
		catch (Exception e)
		{}
		try
		{
			owner.callback.attachTask(owner.state, succeeded);
		}
		catch (WindowManager.BadTokenException e)
		{}
	}
}
