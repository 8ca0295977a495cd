package tiny.lib.phone.sms;

/**
 * Fields of an outgoing (submit) message as the radio was asked to send it.
 */
public abstract class SmsParser {
	public boolean valid;
	public String address;
	public String body;
	/** com.android.internal.telephony.SmsHeader, or null */
	public Object smsHeader;

	/** SmsHeader.fromByteArray of the platform; null when it fails. */
	static Object parseHeader(byte[] header) {
		try {
			Class<?> cls = Class.forName("com.android.internal.telephony.SmsHeader");
			return cls.getMethod("fromByteArray", byte[].class).invoke(null, (Object) header);
		} catch (Exception e) {
			return null;
		}
	}
}
