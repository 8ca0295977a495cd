package fennevio.apps.blacklist.actions;

import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.phone.CallBlockType;
import fennevio.apps.blacklist.profile.Entry;
import fennevio.apps.blacklist.profile.ProfileEntry;
import fennevio.apps.blacklist.profile.ProfileWithEntries;
import fennevio.apps.blacklist.utils.CallerInfo;
import fennevio.apps.blacklist.utils.PhoneUtils;

import tiny.lib.misc.utils.StringUtils;
import tiny.lib.phone.call.CallInfo;
import tiny.lib.phone.sms.MultipartSms;

/**
 * One call or SMS as the matching and the actions see it. The matcher fills contact, numberInfo
 * and inputInfo; the actions record their verdict through blockCall, acceptSms and rejectSms.
 */
public class ActionReason
{
	public final ReasonType type;
	public final String number;
	public final String lowerNumber;
	public final int suffixLength;
	public final boolean inContacts;
	public final String[] groups;
	public final CallInfo call;
	public final MultipartSms sms;

	/** The profile being matched, the list of it that matched, and the entry that matched. */
	public ProfileWithEntries contact;
	public ProfileEntry numberInfo;
	public Entry inputInfo;

	/** The event is over (a log sweep), so conditional actions pass it by. */
	public boolean done;
	/** No verdict is asked for: a call event that is not a new call, or an outgoing SMS. */
	public boolean skipped;
	/** The call got the Ignore verdict. */
	public boolean ignored;

	private boolean handled;
	private boolean blocked;
	private CallerInfo callerInfo;

	public ActionReason( String number, CallInfo call, MultipartSms sms, boolean inContacts, String[] groups, boolean skipped )
	{
		this.type = call != null ? ReasonType.Call : ReasonType.Sms;
		this.number = number;
		this.lowerNumber = number.toLowerCase();
		this.suffixLength = Config.getNumberDigitComparison();
		this.call = call;
		this.sms = sms;
		this.inContacts = inContacts;
		this.groups = groups != null ? groups : new String[ 0 ];
		this.skipped = skipped;
	}

	public boolean isHandled()
	{
		return handled;
	}

	public boolean isBlocked()
	{
		return blocked;
	}

	public boolean isDone()
	{
		return done;
	}

	public void markDone( boolean done )
	{
		this.done = done;
	}

	public void blockCall( CallBlockType type )
	{
		handled = true;
		blocked = type.isBlocking();
		ignored = type == CallBlockType.Ignore;
	}

	/** The SMS is taken by the app (blocked). */
	public void acceptSms()
	{
		handled = true;
		blocked = true;
	}

	/** The SMS is turned back to the phone (delivered). */
	public void rejectSms()
	{
		handled = true;
		blocked = false;
	}

	/**
	 * The caller as the contacts know it; a number with no contact gets a CallerInfo with no name.
	 */
	public CallerInfo getNumberInfo()
	{
		if( callerInfo == null )
		{
			callerInfo = PhoneUtils.lookupCallerInfo( number );
			if( callerInfo == null )
				callerInfo = new CallerInfo( null, number );
		}
		return callerInfo;
	}

	/**
	 * Fills the macros of a notification or SMS template: $number, $name, $name.or.number,
	 * $name.and.number and $body.
	 */
	public String formatText( String format )
	{
		if( format == null )
			return "";

		final String name = getNumberInfo().displayName;
		final boolean hasName = !StringUtils.isEmpty( name );
		return format.replace( "$name.and.number", hasName ? name + " (" + number + ")" : number )
				.replace( "$name.or.number", hasName ? name : number )
				.replace( "$number", number )
				.replace( "$name", hasName ? name : "" )
				.replace( "$body", sms != null && sms.body != null ? sms.body : "" );
	}

	@Override
	public String toString()
	{
		return "ActionReason(" + type + ", " + number + ", handled=" + handled + ", blocked=" + blocked + ")";
	}
}
