/*
 * Wraps one number to notify about, matching callers by trailing digits and turning special stored
 * number strings into display labels.
 */
package fennevio.apps.blacklist.profile;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.actions.ActionReason;
import fennevio.apps.blacklist.db.raw.RawNotifyNumber;
import fennevio.apps.blacklist.utils.PhoneUtils;

import tiny.lib.misc.AppContext;

public class NotifyNumber
{
    public RawNotifyNumber raw;

    public NotifyNumber(RawNotifyNumber raw)
    {
        this.raw = raw;
    }

    public boolean matches(ActionReason reason)
    {
        // Only the stored number is normalized; the caller side uses lowerNumber as it is,
        // compared through Entry.suffixMatch.
        return Entry.suffixMatch(reason.suffixLength, reason.lowerNumber, PhoneUtils.normalizeToDialDigits(raw.number));
    }

    public String getLabel()
    {
        // Two special number strings map to the unknown and restricted labels; any other number is
        // shown as stored.
        if ("-1".equals(raw.number))
            return AppContext.getString(R.string.unknown_number);
        else if ("-2".equals(raw.number))
            return AppContext.getString(R.string.restricted_number);
        return raw.number;
    }
}
