/*
 * Converts Android SMS message types and call-log call types into the app's CallEventType values,
 * and holds the content URIs of the SMS store and the call log plus a ContentResolver taken from
 * the application context.
 */
package fennevio.apps.blacklist.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.Telephony.Sms;

import java.util.HashMap;

import fennevio.apps.blacklist.db.raw.CallEventType;

public class CallLogHelper
{
    public static final Uri   smsUri            = Uri.parse( "content://sms" );
    public static final Uri   callLogUri        = CallLog.Calls.CONTENT_URI;

    private ContentResolver     resolver;
    private HashMap< String, Long > lastSeenByNumber = new HashMap< String, Long >();

    public CallLogHelper( Context context )
    {
        resolver = context.getApplicationContext().getContentResolver();
    }

    public static CallEventType toSmsDirection( int dir )
    {
        // Only MESSAGE_TYPE_SENT becomes Outgoing; every other type, such as inbox, draft, outbox
        // or failed, stays Incoming.
        CallEventType ret = CallEventType.Incoming;

        switch ( dir )
        {
            case Sms.MESSAGE_TYPE_SENT:
                ret = CallEventType.Outgoing;
        }

        return ret;
    }

    public static CallEventType toCallType( int dir )
    {
        // INCOMING_TYPE and OUTGOING_TYPE map directly; any other call type, such as a missed or
        // rejected call, gives Missed.
        CallEventType ret = CallEventType.Missed;

        switch ( dir )
        {
            case CallLog.Calls.INCOMING_TYPE:
                ret = CallEventType.Incoming;
                break;
            case CallLog.Calls.OUTGOING_TYPE:
                ret = CallEventType.Outgoing;
                break;
        }

        return ret;
    }
}
