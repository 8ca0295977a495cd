/*
 * Makes the picker show its typeAdapter, reading the field at run time rather than at
 * construction.
 */
package fennevio.apps.blacklist.ui.fragments;

class ContactsRefreshHRunnable implements Runnable
{
	final ContactsPickerFragment fragment;

	ContactsRefreshHRunnable( final ContactsPickerFragment fra )
	{
		super();
		fragment = fra;
	}

	@Override
	public void run()
	{
		fragment.showAdapter( fragment.typeAdapter );
	}
}
