package tiny.lib.phone.mms.pdu;

import java.nio.charset.Charset;

/**
 * A text header value of an MMS PDU with its character set (IANA MIBenum).
 */
public class EncodedStringValue {
	private final int charset;
	private final byte[] text;

	public EncodedStringValue(int charset, byte[] text) {
		this.charset = charset;
		this.text = text;
	}

	public String getString() {
		switch (charset) {
			case 3:
				return new String(text, Charset.forName("US-ASCII"));
			case 4:
				return new String(text, Charset.forName("ISO-8859-1"));
			case 1000:
				return new String(text, Charset.forName("UTF-16BE"));
			default:
				return new String(text, Charset.forName("UTF-8"));
		}
	}
}
