package tiny.lib.phone.call;

/**
 * Action taken for a call. Each constant carries a fixed numeric code that is the form written to
 * parcels and bundles.
 */
public enum CallAction {
	
	/**
	 * Just do nothing
	 */
	None(0),
	
	/**
	 * Hang up the call immediately
	 */
	Hangup(1), 
	
	/**
	 * Just do nothing
	 */
	Ignore(2), 
	
	/**
	 * Answer call, wait a short time and then hang up.
	 */
	AnswerAndHangupShort(3),
	
	/**
	 * Answer call, wait a medium time and then hang up. 
	 */
	AnswerAndHangupMedium(4), 
	
	/**
	 *  Answer call, wait a long time and then hang up. 
	 */
	AnswerAndHangupLong(5), 
	
	/**
	 * Answer call but hold it on the other side. 
	 */
	AnswerAndHold(6),
	
	/**
	 * Answer call if there is a call in active state at the moment 
	 */
	AnswerActive(7),
	
	/**
	 * Do not answer call if there is a call in active state at the moment 
	 */
	IgnoreActive(8),
	
	/**
	 * Answer an incoming call during incoming and OUTgoing call conversation 
	 */
	AllowAndAnswer(9),
	
	Offline(10),
	
	/**
	 * Just do nothing
	 * 
	 */
	Allow(255);
	
	/**
	 * Stored value for this action. fromCode maps it back to the constant.
	 */
	public final int code;
	
	private CallAction(final int code) {
		this.code = code;
	}
	
	/**
	 * True only for None, AnswerActive, AllowAndAnswer and Allow. Every other action returns
	 * false.
	 */
	public boolean isAnswerable() {
        return this == AnswerActive 
                || this == AllowAndAnswer 
                || this == Allow 
                || this == CallAction.None;
    }
	
	/**
	 * A code that matches no constant yields None rather than an exception, so bad input is
	 * treated as "do nothing".
	 */
	public static CallAction fromCode(final int code) {
		for (final CallAction v: values()) {
			if (code == v.code) {
				return v;
			}
		}
		return None;
	}
	
}
