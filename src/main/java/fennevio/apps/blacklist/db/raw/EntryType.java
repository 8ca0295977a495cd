/*
 * Lists the kinds of blacklist entry, each with an integer code kept in storage; fromCode maps a
 * code back to a type, and fromLegacyString maps old special number strings to a type.
 */
package fennevio.apps.blacklist.db.raw;

public enum EntryType {
    Number(0),
    Unknown(1),
    Restricted(2),
    InPeoples(3),
    NotInPeoples(4),
    Wildcard(5),
    Group(6),
    NumberLike(7),
    InCallLogIncoming(8),
    InCallLogOutgoing(9),
    InCallLogMissed(10),
    Everyone(11);

    public final int code;

    EntryType(int code) {
        this.code = code;
    }

    public static EntryType fromCode(int code) {
        for (EntryType e : EntryType.values())
            if (code == e.code)
                return e;

        // Unknown codes fall back to Number, so a code of 12 or more, or a negative one, reads as
        // a plain number entry.
        return EntryType.Number;
    }

    public static EntryType fromLegacyString(String number) {
        // "-1" maps to Unknown and "-2" to Restricted; anything else, null included, gives Number.
        return "-1".equals(number)
                ? Unknown
                : ("-2".equals(number)
                ? Restricted
                : Number);
    }
}
