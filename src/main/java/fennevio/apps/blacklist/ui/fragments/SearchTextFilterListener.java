/*
 * When a filter pass completes, ignores the match count and moves to the UI thread through the
 * activity to refresh the add button and the list.
 */
package fennevio.apps.blacklist.ui.fragments;

import android.widget.Filter;

class SearchTextFilterListener implements Filter.FilterListener
{
	final ContactsPickerFragment fragment;

	SearchTextFilterListener( final ContactsPickerFragment fra )
	{
		super();
		fragment = fra;
	}

	@Override
	public void onFilterComplete( int count )
	{
		fragment.activity.runOnUiThread( new RefreshAdapterRunnable( this ) );
	}
}
