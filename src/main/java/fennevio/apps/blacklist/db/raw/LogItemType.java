/*
 * Tells call log items from SMS log items by a stored integer code, and converts a ReasonType into
 * the matching log item type.
 */
package fennevio.apps.blacklist.db.raw;

import fennevio.apps.blacklist.actions.ReasonType;

public enum LogItemType {
    Call(0),
    Sms(1);

    public final int code;

    private LogItemType(int code) {
        this.code = code;
    }

    public static LogItemType fromCode(int code) {
        for (LogItemType e : LogItemType.values())
            if (code == e.code)
                return e;

        return LogItemType.Call;
    }

    public static LogItemType fromActionItemType(ReasonType reasonType) {
        switch (reasonType) {
            case Call:
                return LogItemType.Call;
            case Sms:
                return LogItemType.Sms;
            // Any other ReasonType value is logged as Call; a null argument makes the enum switch
            // throw.
            default:
                return LogItemType.Call;
        }
    }
}
