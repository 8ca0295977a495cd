package fennevio.apps.blacklist.ui.fragments;

import tiny.lib.misc.AppContext;

class CheckAllSelectedRunnable implements Runnable
{
	final ContactsPickerFragment fragment;

	CheckAllSelectedRunnable( final ContactsPickerFragment fra )
	{
		super();
		fragment = fra;
	}

	@Override
	public void run()
	{
		// An empty adapter counts as all selected.
		boolean result = true;

		// "select all" holds only if every item of the current adapter is selected
		for( Object o : fragment.getCurrentAdapter().asItemList() )
		{
			if( !fragment.getCurrentAdapter().isSelected( o ) )
			{
				result = false;
				break;
			}
		}

		// Stored on the fragment before posting, because the UI runnable reads it from there.
		fragment.selectAll = result;
		AppContext.runOnUiThread( new UpdateSelectAllRunnable( this ) );
	}
}
