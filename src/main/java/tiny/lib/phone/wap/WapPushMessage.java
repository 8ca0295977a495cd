package tiny.lib.phone.wap;

import tiny.lib.phone.mms.pdu.GenericPdu;

/**
 * A WSP push PDU: its content type and body.
 */
public class WapPushMessage {
	public String contentType;
	public byte[] data;

	/** The MMS PDU in the body, or null. */
	public GenericPdu getPdu() {
		return data != null ? GenericPdu.parse(data) : null;
	}
}
