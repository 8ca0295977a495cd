/*
 * Cancels the task when the progress dialog is dismissed before it finishes; ProgressRunnable sets
 * cancelled once runTask returns, so its own dismiss triggers nothing.
 */
package tiny.lib.misc.app;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnDismissListener
{
	final ProgressDialogHandler state;
	final ProgressTaskCallback callback;
	
	DismissListener(ProgressDialogHandler state, ProgressTaskCallback callback)
	{
		this.state = state;
		this.callback = callback;
	}
	
	@Override 
	public void onDismiss(DialogInterface dialog)
	{
		if (!state.cancelled && !state.completed)
		{
			state.completed = true;
			callback.cancelTask(state);
		}
	}
}
