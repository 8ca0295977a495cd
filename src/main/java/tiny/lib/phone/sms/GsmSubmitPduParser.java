package tiny.lib.phone.sms;

import android.telephony.PhoneNumberUtils;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import tiny.lib.log.Logger;

/**
 * Parses a GSM SMS-SUBMIT TPDU (3GPP TS 23.040, without the SMSC part): destination address,
 * user data header and text.
 */
public class GsmSubmitPduParser extends SmsParser {

	public GsmSubmitPduParser(byte[] pdu) {
		try {
			parse(pdu);
			valid = address != null && body != null;
		} catch (Exception e) {
			Logger.verbose("SmsWrapper", "Error parsing gsm submit pdu", e);
			valid = false;
		}
	}

	private void parse(byte[] pdu) throws UnsupportedEncodingException {
		int index = 0;
		final int first = pdu[index++] & 0xff;
		if ((first & 0x03) != 1)
			return; // not a SUBMIT
		index++; // TP-MR

		// TP-DA: digit count, type of address, semi-octets
		final int digits = pdu[index++] & 0xff;
		final int toa = pdu[index++] & 0xff;
		final int addressBytes = (digits + 1) / 2;
		if ((toa & 0x70) == 0x50) {
			address = gsm7BitToString(pdu, index, digits * 4 / 7, 0);
		} else {
			final String number = PhoneNumberUtils.calledPartyBCDFragmentToString(pdu, index, addressBytes);
			address = (toa & 0x70) == 0x10 && number != null ? "+" + number : number;
		}
		index += addressBytes;

		index++; // TP-PID
		final int dcs = pdu[index++] & 0xff;

		// TP-VP: none, relative (1 octet), enhanced or absolute (7 octets)
		switch ((first >> 3) & 0x03) {
			case 2:
				index += 1;
				break;
			case 1:
			case 3:
				index += 7;
				break;
		}

		final int udl = pdu[index++] & 0xff;
		int headerBytes = 0;
		if ((first & 0x40) != 0) {
			headerBytes = (pdu[index] & 0xff) + 1;
			smsHeader = parseHeader(Arrays.copyOfRange(pdu, index + 1, index + headerBytes));
		}

		// 0: GSM 7 bit, 1: 8 bit data, 2: UCS-2
		final int encoding = (dcs & 0x80) == 0 ? (dcs >> 2) & 0x03
				: (dcs & 0xf0) == 0xf0 ? (dcs >> 2) & 0x01 : (dcs & 0xf0) == 0xe0 ? 2 : 0;
		if (encoding == 0) {
			// udl counts septets, the header included; text starts at the next septet boundary
			final int headerSeptets = (headerBytes * 8 + 6) / 7;
			final int padding = headerSeptets * 7 - headerBytes * 8;
			body = gsm7BitToString(pdu, index + headerBytes, udl - headerSeptets, padding);
		} else {
			final int start = index + headerBytes;
			final int length = Math.min(udl - headerBytes, pdu.length - start);
			body = new String(pdu, start, length, encoding == 2 ? "UTF-16BE" : "ISO-8859-1");
		}
	}

	private static String gsm7BitToString(byte[] pdu, int offset, int septets, int padding) {
		try {
			Class<?> cls = Class.forName("com.android.internal.telephony.GsmAlphabet");
			return (String) cls.getMethod("gsm7BitPackedToString", byte[].class, int.class, int.class, int.class, int.class, int.class)
					.invoke(null, pdu, offset, septets, padding, 0, 0);
		} catch (Exception e) {
			Logger.verbose("SmsWrapper", "Error decoding gsm 7 bit text", e);
			return null;
		}
	}
}
