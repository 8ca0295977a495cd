package fennevio.apps.blacklist.actions;

import fennevio.apps.blacklist.phone.CallBlockCallback;
import fennevio.apps.blacklist.phone.CallBlockType;

import tiny.lib.phone.call.CallInfo;
import tiny.lib.phone.sms.MultipartSms;

/**
 * A reason whose verdicts go to the phone through the callback (PhoneManager), unless it is
 * skipped. The last argument is that flag: "cancel" for a call event that is not new, the
 * outgoing flag for an SMS.
 */
public class CallReason extends ActionReason
{
	private final CallBlockCallback helper;

	public CallReason( CallBlockCallback helper, String number, CallInfo call, MultipartSms sms, boolean inContacts, String[] groups, boolean skipped )
	{
		super( number, call, sms, inContacts, groups, skipped );
		this.helper = helper;
	}

	@Override
	public void blockCall( CallBlockType type )
	{
		super.blockCall( type );
		if( !skipped && call != null )
			helper.setCallBlock( this, type );
	}

	@Override
	public void acceptSms()
	{
		super.acceptSms();
		if( !skipped && sms != null )
			helper.setSmsBlock( this, true );
	}

	@Override
	public void rejectSms()
	{
		super.rejectSms();
		if( !skipped && sms != null )
			helper.setSmsBlock( this, false );
	}
}
