package tiny.lib.phone.wap;

import tiny.lib.log.Logger;
import tiny.lib.phone.mms.pdu.GenericPdu.WspReader;

/**
 * Parses the WSP push PDU (WAP-230-WSP 8.2.4.1) that a WAP push SMS carries.
 */
public class WapPushParser {
	private static final int PDU_TYPE_PUSH = 0x06;
	private static final int PDU_TYPE_CONFIRMED_PUSH = 0x07;
	private static final int CONTENT_TYPE_MMS = 0x3E;

	/** Null when the data is not a push PDU. */
	public static WapPushMessage parse(byte[] pdu) {
		try {
			final WspReader in = new WspReader(pdu, 1); // after the transaction id
			final int type = in.read();
			if (type != PDU_TYPE_PUSH && type != PDU_TYPE_CONFIRMED_PUSH)
				return null;
			final int headersLength = in.readUintvar();
			final int dataStart = in.position() + headersLength;

			final WapPushMessage message = new WapPushMessage();
			int first = in.peek();
			if (first <= 31) {
				// Content-general-form: Value-length Media-type
				in.readValueLength();
				first = in.peek();
			}
			if (first >= 0x80) {
				in.read();
				message.contentType = (first & 0x7f) == CONTENT_TYPE_MMS ? "application/vnd.wap.mms-message" : null;
			} else {
				message.contentType = in.readText();
			}

			message.data = new byte[pdu.length - dataStart];
			System.arraycopy(pdu, dataStart, message.data, 0, message.data.length);
			return message;
		} catch (RuntimeException e) {
			Logger.verbose("WapPushParser", "Error parsing wap push", e);
			return null;
		}
	}
}
