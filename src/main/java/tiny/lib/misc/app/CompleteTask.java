/*
 * Posted by ProgressRunnable: runs the show action at once when no delay is set, otherwise leaves
 * it to the delayed post, then calls onAttachTask.
 */
package tiny.lib.misc.app;

class CompleteTask implements Runnable
{
	final ProgressRunnable owner;
	final Runnable action;
	
	CompleteTask(ProgressRunnable owner, Runnable action)
	{
		this.owner = owner;
		this.action = action;
	}
	
	@Override
	public void run()
	{
		if (owner.delayMillis <= 0)
			action.run();
	
		owner.callback.onAttachTask(owner.state);
	}
}
