package tiny.lib.phone.call;

/**
 * Call states as the radio reports them (RIL_CallState).
 */
public enum CallState {
	Unknown(-1),
	Active(0),
	Holding(1),
	Dialing(2),
	Alerting(3),
	Incoming(4),
	Waiting(5);

	public final int code;

	CallState(final int code) {
		this.code = code;
	}

	public static CallState fromCode(final int code) {
		for (CallState state : values())
			if (state.code == code)
				return state;
		return Unknown;
	}
}
