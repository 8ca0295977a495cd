/*
 * Wraps one blacklist entry row and decides whether an incoming caller, described by an
 * ActionReason, matches it according to the entry's type. Number entries compare by trailing
 * digits or by exact text, and the other types check contacts, call log, wildcard patterns, groups
 * or the caller's number string. The static helpers suffixMatch and equalsIgnoreCase are shared
 * with matchesNumber and NotifyNumber.
 */
package fennevio.apps.blacklist.profile;

import fennevio.apps.blacklist.actions.ActionReason;
import fennevio.apps.blacklist.db.raw.RawEntry;
import fennevio.apps.blacklist.utils.PhoneUtils;
import fennevio.apps.blacklist.utils.WildcardMatcher;

public class Entry
{
    public final RawEntry raw;

    Entry(RawEntry raw) { this.raw = raw; }

    /**
     * Returns whether blacklist entry is matched by given caller
     *
     * @param reason Incoming caller reason/information
     * @return True whenever the entry matches the caller; False otherwise
     */
    public boolean matches(ActionReason reason)
    {
        // Starts true, so Everyone matches by default, and so do NotInPeoples and NumberLike when
        // their exclusion doesn't apply; an unlisted type throws.
        boolean matches = true;
        switch (raw.type)
        {
            case Number:
                // Entries flagged isNumberLike compare by trailing digits through suffixMatch;
                // others need a case-insensitive exact match against the caller's lowercased
                // number.
                if (raw.numberFormatted == null)
                    matches = false;
                else  if (raw.isNumberLike)
                    matches = suffixMatch(reason.suffixLength, reason.lowerNumber, raw.numberFormatted);
                else
                    matches = equalsIgnoreCase(reason.lowerNumber, raw.numberFormatted);
                break;
            case InPeoples:
                matches = reason.inContacts;
                break;
            case NotInPeoples:
                if (reason.inContacts)
                    matches = false;
                break;
            case Restricted:
                // These are the same special number strings that NotifyNumber.getLabel shows as
                // the restricted and unknown labels.
                matches = "-2".equals(reason.number);
                break;
            case Unknown:
                matches = "-1".equals(reason.number);
                break;
            case NumberLike:
                // Matches only callers whose number isn't a phone number.
                if (PhoneUtils.isPhoneNumber(reason.number))
                    matches = false;
                break;
            case InCallLogIncoming:
                matches = PhoneUtils.isInCallLog(reason.number, 1);
                break;
            case InCallLogOutgoing:
                matches = PhoneUtils.isInCallLog(reason.number, 2);
                break;
            case InCallLogMissed:
                matches = PhoneUtils.isInCallLog(reason.number, 3);
                break;
            case Wildcard:
                matches = (raw.numberLowercase == null) ? false : WildcardMatcher.matchesWildcard(reason.lowerNumber, raw.numberLowercase);
                break;
            case Group:
                if (raw.numberLowercase == null)
                {
                    matches = false;
                    break;
                }
                matches = false;
                // Matches when any of the caller's groups equals the stored lowercase value
                // exactly.
                for (String num : reason.groups)
                {
                    if (raw.numberLowercase.equals(num))
                    {
                        matches = true;
                        break;
                    }
                }
                break;
            case Everyone:
                break;
            default:
                throw new RuntimeException("Unknown entry type for match: " + raw.type);
        }
        return matches;
    }

    public static boolean equalsIgnoreCase(String left, String right)
    {
        if (left == null && right == null) return true;
        if (left == null || right == null) return false;
        return left.equalsIgnoreCase(right);
    }

    public static boolean suffixMatch(int suffixLength, String left, String right)
    {
        if (left == null || right == null) return false;

        // Example with suffixLength 10: "5551234567" and "15551234567" differ, and the shorter
        // length of 10 is at least 7 and not above 10, so both are cut to their last 10 characters
        // and match.
        if (left.equals(right)) return true; // fast check

        int len = (left.length() < right.length()) ? left.length() : right.length();

        // When the shorter number has fewer than 7 characters, the exact comparison decides, and
        // it is already false here, so short numbers match only when identical.
        if (len < 7)
            return left.equals(right);

        // suffixLength caps the compared length; with a cap of 0 both suffixes are empty, so any
        // two numbers of 7 or more characters match.
        if (len > suffixLength)
            len = suffixLength;

        left = left.substring(left.length() - len);
        right = right.substring(right.length() - len);

        return left.equals(right);
    }

    public static boolean matchesNumber(String number, ActionReason reason)
    {
        // Phone numbers are normalized on both sides and compared by suffix; anything else is
        // normalized on the stored side only and compared exactly, ignoring case.
        if (PhoneUtils.isPhoneNumber(number))
            return suffixMatch(reason.suffixLength, PhoneUtils.normalizeToDialDigits(reason.lowerNumber), PhoneUtils.normalizeToDialDigits(number));
        else return equalsIgnoreCase(reason.lowerNumber, PhoneUtils.normalizeToDialDigits(number));

    }
}
