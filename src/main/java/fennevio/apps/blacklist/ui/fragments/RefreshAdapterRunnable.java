/*
 * Runs once a search filter finishes: it refreshes the add button, then tells the current adapter
 * its data changed, skipping that step when no adapter is set.
 */
package fennevio.apps.blacklist.ui.fragments;

class RefreshAdapterRunnable implements Runnable
{
	final SearchTextFilterListener listener;

	RefreshAdapterRunnable( final SearchTextFilterListener flc )
	{
		listener = flc;
	}

	@Override
	public void run()
	{
		listener.fragment.updateAddButton();
		if( listener.fragment.getCurrentAdapter() != null )
			listener.fragment.getCurrentAdapter().notifyDataSetChanged();
	}
}
