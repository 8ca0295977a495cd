/*
 * Cancels the progress task when its dialog is cancelled; the completed flag, shared with
 * DismissListener, lets only the first of the two reach cancelTask.
 */
package tiny.lib.misc.app;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener
{
	final ProgressDialogHandler state;
	final ProgressTaskCallback callback;
	
	CancelListener(ProgressDialogHandler state, ProgressTaskCallback callback)
	{
		this.state = state;
		this.callback = callback;
	}
	
	@Override 
	public void onCancel(DialogInterface dialog)
	{
		if (!state.completed)
		{
			state.completed = true;
			callback.cancelTask(state);
		}
	}
}
