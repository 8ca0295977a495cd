/*
 * Makes the picker show its cursorAdapter; the field is read when run, so later reassignments are
 * picked up.
 */
package fennevio.apps.blacklist.ui.fragments;

class ContactsRefreshBRunnable implements Runnable
{
	final ContactsPickerFragment fragment;

	ContactsRefreshBRunnable( final ContactsPickerFragment fra )
	{
		super();
		fragment = fra;
	}

	@Override
	public void run()
	{
		fragment.showAdapter( fragment.cursorAdapter );
	}
}
