/*
 * Defines the three SMS blocking modes. Each pairs a stored integer value with title and
 * description string resources and is shown as a spinner entry through getId, getTitle and
 * getSubtitle.
 */
package fennevio.apps.blacklist.phone;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.ui.spinner.SpinnerEntry;

public enum SmsBlockMode implements SpinnerEntry
{
	None( 0, R.string.sms_block_none, R.string.sms_block_none_desc ), Block( 1, R.string.sms_block_block, R.string.sms_block_block_desc ), Allow( 2, R.string.sms_block_allow,
			R.string.sms_block_allow_desc );

	public final int value;

	public final int titleResId, descResId;

	SmsBlockMode( int value, int titleResId, int descResId )
	{
		this.value = value;
		this.titleResId = titleResId;
		this.descResId = descResId;
	}

	@Override
	public int getId( )
	{
		return value;
	}

	@Override
	public int getTitle( )
	{
		return titleResId;
	}

	@Override
	public int getSubtitle( )
	{
		return descResId;
	}

	/**
	 * Only Block counts as blocking, since its value (1) is neither Allow's (2) nor None's (0).
	 */
	public boolean isBlocking( )
	{
		return value != Allow.value && value != None.value;
	}

	/**
	 * Maps a stored integer back to a mode by linear search. Unknown values such as -1 or 3 fall
	 * back to None, so the result is never null.
	 */
	public static SmsBlockMode fromValue( int actionId )
	{
		for ( final SmsBlockMode action : values() )
		{
			if ( actionId == action.value )
				return action;
		}

		return None;
	}
}
