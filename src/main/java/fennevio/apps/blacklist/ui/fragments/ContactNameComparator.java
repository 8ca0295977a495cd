/*
 * Orders CallerInfo entries by displayName using String.compareTo, so a non-CallerInfo argument
 * throws ClassCastException and a null displayName throws NullPointerException.
 */
package fennevio.apps.blacklist.ui.fragments;

import fennevio.apps.blacklist.utils.CallerInfo;
import java.util.Comparator;

class ContactNameComparator implements Comparator
{
	final ContactsPickerFragment fragment;

	ContactNameComparator( final ContactsPickerFragment fra )
	{
		super();
		fragment = fra;
	}

	@Override
	public int compare( Object o1, Object o2 )
	{
		return compareNames( (CallerInfo) o1, (CallerInfo) o2 );
	}

	public int compareNames( CallerInfo o1, CallerInfo o2 )
	{
		// Comparison is case-sensitive by character value, so "Zoe" sorts before "adam".
		return o1.displayName.compareTo( o2.displayName );
	}

}
