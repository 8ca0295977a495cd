/*
 * Makes the picker show its sortedAdapter, reading the field at run time rather than at
 * construction.
 */
package fennevio.apps.blacklist.ui.fragments;

class ContactsRefreshFRunnable implements Runnable
{
	final ContactsPickerFragment fragment;

	ContactsRefreshFRunnable( final ContactsPickerFragment fra )
	{
		super();
		fragment = fra;
	}

	@Override
	public void run()
	{
		fragment.showAdapter( fragment.sortedAdapter );
	}
}
