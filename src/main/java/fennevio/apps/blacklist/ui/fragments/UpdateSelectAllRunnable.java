/*
 * Updates the activity's select-all text from the fragment's selectAll flag, which
 * CheckAllSelectedRunnable sets just before posting this.
 */
package fennevio.apps.blacklist.ui.fragments;

class UpdateSelectAllRunnable implements Runnable
{
	final CheckAllSelectedRunnable parent;

	UpdateSelectAllRunnable( final CheckAllSelectedRunnable par )
	{
		parent = par;
	}

	@Override
	public void run()
	{
		parent.fragment.activity.setSelectAllText( parent.fragment.selectAll );
	}
}
