package fennevio.apps.blacklist.actions;

import fennevio.apps.blacklist.R;

/**
 * What reached the app: a call or an SMS. The codes are stored (RawPrivateQueue) and used as
 * notification id offsets, so they run from 0 without gaps.
 */
public enum ReasonType
{
	Call( 0, R.string.reason_type_call ), Sms( 1, R.string.reason_type_sms );

	public final int code;
	public final int labelRes;

	ReasonType( int code, int labelRes )
	{
		this.code = code;
		this.labelRes = labelRes;
	}

	public int getCode()
	{
		return code;
	}

	/**
	 * Unknown codes fall back to Call.
	 */
	public static ReasonType fromCode( int code )
	{
		for( ReasonType t : values() )
			if( t.code == code )
				return t;
		return Call;
	}
}
