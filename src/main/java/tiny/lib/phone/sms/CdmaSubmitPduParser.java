/*
 * Reads a CDMA send request from a Parcel, field by field in the order it was written, and keeps
 * the destination address. The text and the user data header come from the platform's internal
 * BearerData decoder, reached by reflection. valid is set only when both the address and the text
 * came out, and any exception during parsing leaves it false.
 */
package tiny.lib.phone.sms;

import android.os.Parcel;

import tiny.lib.log.Logger;
import tiny.lib.misc.utils.ReflectUtils;

/**
 * Parses the Parcel of a CDMA send request (RIL_CDMA_SMS_Message): destination address, then the
 * bearer data through the platform's internal BearerData.
 */
public class CdmaSubmitPduParser extends SmsParser {

	/**
	 * In DTMF mode each digit byte indexes this string. Index 0 and any value past its end map to
	 * '?', so byte 10 gives '0' and byte 20 gives '?'.
	 */
	private static final String DTMF_DIGITS = "?1234567890*#";

	public CdmaSubmitPduParser(Parcel p) {
		try {
			parse(p);
			valid = address != null && body != null;
		} catch (Exception e) {
			Logger.verbose("SmsWrapper", "Error parsing cdma submit parcel", e);
			valid = false;
		}
	}

	private void parse(Parcel p) throws Exception {
		p.readInt(); // teleservice
		p.readByte(); // service present
		p.readInt(); // service category
		// Digit mode 0 selects DTMF decoding below; any other mode takes each byte as the
		// character itself.
		final int digitMode = p.readInt();
		p.readInt(); // number mode
		p.readInt(); // number type
		p.readInt(); // number plan
		final int digits = p.readByte() & 0xff;
		final StringBuilder number = new StringBuilder();
		for (int i = 0; i < digits; i++) {
			final int digit = p.readByte() & 0xff;
			number.append(digitMode == 0 ? DTMF_DIGITS.charAt(digit < DTMF_DIGITS.length() ? digit : 0) : (char) digit);
		}
		address = number.toString();

		// The subaddress is read only to move past it, since skipping these reads would misalign
		// the bearer data length.
		p.readInt(); // subaddress type
		p.readByte(); // subaddress odd
		final int subDigits = p.readByte() & 0xff;
		for (int i = 0; i < subDigits; i++)
			p.readByte();

		final byte[] bearerData = new byte[p.readInt()];
		for (int i = 0; i < bearerData.length; i++)
			bearerData[i] = p.readByte();

		final Object bearer = Class.forName("com.android.internal.telephony.cdma.sms.BearerData")
				.getMethod("decode", byte[].class).invoke(null, (Object) bearerData);
		final Object userData = ReflectUtils.findField(bearer.getClass(), "userData").get(bearer);
		// Without user data, body stays null and the constructor marks the message invalid.
		if (userData != null) {
			body = ReflectUtils.findField(userData.getClass(), "payloadStr").get(userData);
			smsHeader = ReflectUtils.findField(userData.getClass(), "userDataHeader").get(userData);
		}
	}
}
