package tiny.lib.phone.event;

/**
 * The "type" of an event bundle that the daemon sends to the app.
 */
public enum EventType {
	Call(1);

	public final int code;

	EventType(final int code) {
		this.code = code;
	}
}
