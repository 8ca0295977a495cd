/*
 * Enumerates how an incoming call may be treated. Each constant carries a numeric code plus title
 * and description string resources, which the spinner UI reads through the SpinnerEntry getters.
 * fromValue maps a stored code back to a constant, and isBlocking separates the two pass-through
 * choices from the rest.
 */
package fennevio.apps.blacklist.phone;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.ui.spinner.SpinnerEntry;

public enum CallBlockType implements SpinnerEntry {

	None( 0, R.string.call_block_none, R.string.call_block_none_desc ), Hangup( 1,
			R.string.call_block_reject, R.string.call_block_reject_desc ), Ignore( 2,
			R.string.call_block_ignore, R.string.call_block_ignore_desc ), AnswerAndHangupShort( 3,
			R.string.call_block_answer_and_hangup_short,
			R.string.call_block_answer_and_hangup_short_desc ), AnswerAndHangupMedium( 4,
			R.string.call_block_answer_and_hangup_medium,
			R.string.call_block_answer_and_hangup_medium_desc ), AnswerAndHangupLong( 5,
			R.string.call_block_answer_and_hangup_long, R.string.call_block_answer_and_hangup_long_desc ), AnswerAndHold(
			6, R.string.call_block_answer_and_hold, R.string.call_block_answer_and_hold_desc ),
	Offline( 10, R.string.call_block_offline, R.string.call_block_offline_desc ),
	Allow( 255, R.string.call_block_allow, R.string.call_block_allow_desc );

	public final int value;
	public final int titleRes;
	public final int descRes;

	private CallBlockType ( int value, int titleResId, int descResId ) {
		this.value = value;
		titleRes = titleResId;
		descRes = descResId;
	}

	@Override
	public int getId () {
		return ( value );
	}

	@Override
	public int getTitle () {
		return ( titleRes );
	}

	@Override
	public int getSubtitle () {
		return ( descRes );
	}

	public boolean isBlocking () {
		// Compares codes rather than identity. The codes are all distinct, so only None and Allow
		// return false; Offline (10), for example, counts as blocking.
		return ( ( value != Allow.value ) && ( value != None.value ) );
	}

	 public static CallBlockType fromValue(int value) {
	     for (CallBlockType v : values()) {
	         if (value == v.value) {
	             return v;
	         }
	     }
	     // Unknown codes such as 7 fall back to None instead of throwing, so callers never receive
	     // null.
	     return None;
	 }

}
