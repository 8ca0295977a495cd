/*
 * Runs a progress task on a worker thread, posting the dialog's show step before it and its
 * dismiss step, with the outcome, after it.
 */
package tiny.lib.misc.app;

import android.app.ProgressDialog;

import tiny.lib.misc.AppContext;
import tiny.lib.log.Logger;

final class ProgressRunnable implements Runnable
{
	final ProgressDialogHandler state;
	final ProgressTaskCallback callback;
	final ProgressDialog dialog;
	final long delayMillis;
	
	ProgressRunnable(ProgressDialogHandler state, ProgressTaskCallback callback, ProgressDialog dialog, long delayMillis)
	{
		this.state = state;
		this.callback = callback;
		this.dialog = dialog;
		this.delayMillis = delayMillis;
	}
	
	@Override 
	public void run() 
	{
		boolean result = false;
		
		state.setThread(Thread.currentThread());
		
		final ShowDialogTask showDialog = new ShowDialogTask(this); 
		AppContext.post(new CompleteTask(this, showDialog));
				
		// A delayed show is posted as well; DismissTask removes it if the task ends first.
		if (delayMillis > 0)
			AppContext.postDelayed(showDialog, delayMillis);
		try
		{
			callback.runTask(state);
			result = true;
		}
		catch (Exception e)
		{
			Logger.log("Utils.wrapWithProgress()", e);
		}
		// Marks the state so DismissListener does not treat the coming dismiss as a cancel.
		state.cancelled = true;
		
		AppContext.post(new DismissTask(this, showDialog, result));
	}
}
