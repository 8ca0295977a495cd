package tiny.lib.phone.sms;

import android.telephony.SmsMessage;

import tiny.lib.log.Logger;
import tiny.lib.misc.utils.ReflectUtils;

/**
 * Concatenation and port fields of an SMS user data header, read from the platform's internal
 * SmsHeader.
 */
public final class UserDataHeader {

	public final ConcatRefInfo concatInfo = new ConcatRefInfo();
	public final PortInfo portInfo = new PortInfo();

	/** Application ports; -1 when the header has none. */
	public static final class PortInfo {
		public int destPort = -1;
		public int origPort = -1;
	}

	public UserDataHeader() {
	}

	/** The header of a received message. */
	public UserDataHeader(SmsMessage sms) {
		this(readHeader(sms));
	}

	/** From a com.android.internal.telephony.SmsHeader; null leaves the fields empty. */
	public UserDataHeader(Object smsHeader) {
		if (smsHeader == null)
			return;
		concatInfo.parseConcatRef(smsHeader);
		try {
			Object ports = ReflectUtils.findField(smsHeader.getClass(), "portAddrs").get(smsHeader);
			if (ports != null) {
				portInfo.destPort = ReflectUtils.findField(ports.getClass(), "destPort").getInt(ports);
				portInfo.origPort = ReflectUtils.findField(ports.getClass(), "origPort").getInt(ports);
			}
		} catch (Exception e) {
			Logger.verbose("SmsWrapper", "Error reading port addresses", e);
		}
	}

	private static Object readHeader(SmsMessage sms) {
		try {
			Object wrapped = ReflectUtils.findField(SmsMessage.class, "mWrappedSmsMessage").get(sms);
			return ReflectUtils.findMethod(wrapped.getClass(), "getUserDataHeader").invoke(wrapped);
		} catch (Exception e) {
			Logger.verbose("SmsWrapper", "Error reading user data header", e);
			return null;
		}
	}
}
