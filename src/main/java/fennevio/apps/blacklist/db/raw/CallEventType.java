/*
 * Maps call events to stored integer codes; fromCode reverses the mapping and returns Incoming for
 * any code it does not know.
 */
package fennevio.apps.blacklist.db.raw;

public enum CallEventType {
    Incoming(0),
    Outgoing(1),
    Missed(2);

    public final int code;

    CallEventType(int code) {
        this.code = code;
    }

    public static CallEventType fromCode(int code) {
        for (CallEventType e : CallEventType.values())
            if (code == e.code)
                return e;

        return Incoming;
    }
}
