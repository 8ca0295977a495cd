/*
 * Lists the action kinds offered in a spinner, each with a stored numeric code and string
 * resources for its title and subtitle.
 */
package fennevio.apps.blacklist.actions;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.ui.spinner.SpinnerEntry;

public enum ActionType implements SpinnerEntry
{
	Block( 1, R.string.action_type_block, R.string.action_type_block_desc )
	, PrivateConversation( 6, R.string.action_type_private_conversation, R.string.action_type_private_conversation_desc ), Notification( 3, R.string.action_type_notification, R.string.action_type_notification_desc ), Vibrate( 5, R.string.action_type_vibrate,
			R.string.action_type_vibrate_desc ), LEDNotification( 7, R.string.action_type_led_notification, R.string.action_type_led_notification_desc ), Mute( 8, R.string.action_type_mute, R.string.action_type_mute_desc ), SendSms( 4,
			R.string.action_type_send_sms, R.string.action_type_send_sms_desc ), Chain( 2, R.string.action_type_chain, R.string.action_type_chain_desc );

	/**
	 * Codes differ from the ordinals (Block is ordinal 0 but code 1), so the code, not the
	 * ordinal, is the value to persist.
	 */
	public final int code;
	public final int label;
	public final int description;

	ActionType( int code, int label, int description )
	{
		this.code = code;
		this.label = label;
		this.description = description;
	}

	/**
	 * Linear scan of values(). An unknown code such as 0 or 9 falls back to Block rather than
	 * returning null.
	 */
	public static ActionType fromCode( int code )
	{
		for( ActionType m : values() )
		{
			if( code == m.code )
				return m;
		}
		return Block;
	}

	/**
	 * The spinner id is the stored code, so a chosen id maps straight back through fromCode.
	 */
	@Override
	public int getId()
	{
		return code;
	}

	@Override
	public int getTitle()
	{
		return label;
	}

	@Override
	public int getSubtitle()
	{
		return description;
	}
}
