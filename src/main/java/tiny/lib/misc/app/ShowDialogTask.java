/*
 * Lets the callback adjust the dialog, then shows it; failures in either step are ignored.
 */
package tiny.lib.misc.app;

class ShowDialogTask implements Runnable
{
	final ProgressRunnable task;
	
	ShowDialogTask(ProgressRunnable task)
	{
		this.task = task;
	}
	
	@Override
	public void run()
	{
		try
		{
			task.callback.onDialogCreated(task.dialog);
		}
		catch (Exception e)
		{}
		try
		{
			task.dialog.show();
		}
		catch (Exception e)
		{}
	}
}
