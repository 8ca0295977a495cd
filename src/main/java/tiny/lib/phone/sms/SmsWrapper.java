/*
 * Wraps one SMS part that arrives as a tagged hex string together with flags for direction, CDMA
 * and status report. Incoming data becomes a platform SmsMessage, built by reflection for CDMA,
 * and its user data header supplies the concatenation and port info. Outgoing data goes through a
 * GSM or CDMA submit-PDU parser instead. Accessors read the SmsMessage when it exists and fall
 * back to the parser. The state round-trips through serialize/fromStoredString and
 * toBundle/fromBundle, but the stored string drops the slot number.
 */
package tiny.lib.phone.sms;

import android.os.Bundle;
import android.os.Parcel;
import android.telephony.SmsMessage;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import tiny.lib.log.Logger;
import tiny.lib.misc.utils.FieldAccessor;
import tiny.lib.misc.utils.ReflectUtils;
import tiny.lib.misc.utils.StringUtils;

/** 
 * SmsWrapper
 */
public final class SmsWrapper {

	
	/** Build from a Bundle */
	public static SmsWrapper fromBundle(Bundle b) {
		// The bundle's "outgoing" flag is inverted into incoming, and a missing flag counts as
		// incoming. toBundle writes no "outgoing" key, so a bundle it produced reads back as
		// incoming.
		if (b == null)
			return null;
		
		return create(
			!b.getBoolean("outgoing", false),
			b.getBoolean("ISCDMA", false),
			b.getBoolean("ISREPORT", false),
			b.getInt("e_slot_number"),
			b.getString("DATA")
		);
	}
	
	
	/**
	 * The first character selects the result. 'h' yields a Parcel unmarshalled from the hex bytes,
	 * 'b' yields the bytes themselves, and any other tag throws NumberFormatException. Null or
	 * empty input returns null. Because the cast is unchecked, a wrong expected type fails at the
	 * caller's assignment.
	 */
	public static <T> T decodeData(String s) {
		T result = null;

		if (s != null && s.length() != 0) {
			switch (s.charAt(0)) {
				case 'h':
					result = (T)unmarshallParcel(decodeAsciiBytes(s));
					break;

				case 'b':
					result = (T)decodeAsciiBytes(s);
					break;

				default:
					throw new NumberFormatException("Data not parseable");
			}
		}
		return result;
	}
	
	
	public static Parcel unmarshallParcel(byte[] b) {
		// If unmarshalling throws, the partly filled parcel is recycled and an empty one is used
		// instead, so the caller always gets a parcel at position 0 that it must recycle.
		Parcel p = Parcel.obtain();
		try {
			p.unmarshall(b, 0, b.length);
		} catch (Exception e) {
			p.recycle();
			p = Parcel.obtain();
		}
		p.setDataPosition(0);
		return p;
	}
	
	
	/**
	 * Decodes hex digits into bytes; the first character is a type tag and is skipped.
	 */
	public static byte[] decodeAsciiBytes(String s) {
		Logger.verbose("DaemonSocket.decodeAsciiBytes(%s)", s);
		byte[] bytes;
		// Each pair of characters after the tag becomes one byte. For example, "b0aff" has len 4
		// and gives {0x0a, (byte)0xff}, and a lone tag gives an empty array.
		int len = s.length() - 1;
		if (len == 0) {
			bytes = new byte[0];
		} else {
			bytes = new byte[len / 2];
			int j = 0;
			for (int i = 0; j < len - 1; i++) {
				StringBuilder sb = new StringBuilder();
				sb.append(s.charAt(j + 1));
				sb.append(s.charAt(j + 2));
				bytes[i] = Integer.valueOf(sb.toString(), 16).byteValue();
				j += 2;
			}
		}
		return bytes;
	}
	
	
	/** Deserialize an SmsWrapper from a serialized string */
	public static SmsWrapper fromStoredString(String s) {
		// The layout is three flag characters (incoming, cdma, statusReport) followed by the data,
		// matching serialize, and any flag other than '0' counts as true. Strings under ten
		// characters are rejected, and the slot comes back as 0.
		if (s == null || s.length() < 10) 
			return null;
		
		return create(
				s.charAt(0) != '0',
				s.charAt(1) != '0',
				s.charAt(2) != '0',
				0,
				s.substring(3)
		);
	}
	
	
	/**
	 * Incoming parts get an SmsMessage and outgoing parts a parser, so at most one of sms and
	 * parsed is set. When decoding fails, partHeader stays null, and the part then reports one
	 * part, ref 0 and port -1.
	 */
	private static SmsWrapper create(boolean incoming, boolean cdma, boolean isStatusReport, int slotNumber, String data) {
		SmsWrapper w = new SmsWrapper();
		w.incoming = incoming;
		w.cdma = cdma;
		w.statusReport = isStatusReport;
		w.data = data;
		w.slotNumber = slotNumber;
		
		if (incoming) {
			w.sms = w.createSms();
			
			// see what we've got in SMS header
			if (w.sms != null)
				w.partHeader = new UserDataHeader(w.sms);
		
			// If received CDMA WAP SMS, then update the WAP headers
	        if (cdma && isWapTeleService(w.sms))
	        	w.parseCdmaWapHeader();
	        
		} else {
			w.parsed = w.parseStored(cdma, data);
			
			// see what we've got in SMS header
			if (w.parsed != null)
				w.partHeader = new UserDataHeader(w.parsed.smsHeader);
		}
		
		return w;
	}
	
	/**
	 * Follows mWrappedSmsMessage, then mEnvelope, then teleService by reflection; a missing field
	 * or a null anywhere on that path is caught and treated as not WAP.
	 */
	private static boolean isWapTeleService(SmsMessage sms) {
        try {
            Object wrapped = ReflectUtils.findField(sms.getClass(), "mWrappedSmsMessage").get(sms);
            Object env = ReflectUtils.findField(wrapped.getClass(), "mEnvelope").get(wrapped);
            int teleService = ReflectUtils.findField(env.getClass(), "teleService").getInt(env);
            if (teleService == 4100) {
            	return true; // WAP teleservice
            }
        } catch (Exception e) {
        }
        return false;
    }
	
	
	/** Parse CDMA WAP push header */
	private void parseCdmaWapHeader() {
		
		// Parse incoming payload
        byte[] payload = getUserData();

        if (payload == null || payload.length < 3) {
            Logger.debug("SmsWrapper", "WDP payload too short. Discard.");
            return;
        }

        // Only WDP type 0 is handled. Byte 1 is the segment count and byte 2 the zero-based
        // segment number; the first segment also carries big-endian 16-bit source and destination
        // ports in bytes 3 to 6.
        int wdpType = payload[0] & 0xff;
        final int count;
        final int sequence;
        
        if (wdpType == 0) {
            int index = 3;

            count = payload[1] & 0xff;     // count
            sequence = payload[2] & 0xff;  // sequence

            // For example, count 2 allows segments 0 and 1. Segment 2 is logged and the method
            // returns, so no stripped payload is kept and getUserData returns the raw user data.
            if (sequence >= count) {
                Logger.debug("SmsWrapper", "WDP bad segment #" + sequence + " expecting 0-" + (count - 1));
                return;
            }

            if (sequence == 0 && payload.length < index + 4) {
                Logger.debug("SmsWrapper", "WDP first segment too short. Discard.");
                return;
            }

            if (partHeader == null) {
            	partHeader = new UserDataHeader();
            }
            UserDataHeader header = partHeader;

            // 1-based sequence number
            header.concatInfo.msgCount = count;
            // For example, WDP segment 0 of 3 becomes seqNumber 1 with msgCount 3, which are the
            // values MultipartSms groups and counts on.
            header.concatInfo.seqNumber = sequence + 1;
            
            try {
				Object mWrapped = ReflectUtils.findField(sms.getClass(), "mWrappedSmsMessage").get(sms);
            	// If the reflection fails, refNumber keeps whatever value the header already held.
            	header.concatInfo.refNumber = ReflectUtils.findField(mWrapped.getClass(), "messageRef").getInt(mWrapped);
            } catch (Exception e) {
            	Logger.warn("SmsWrapper", "parseCmdaWapPduHeader()", e);
            }
            
            if (sequence == 0) {
                int dstPort = 0;
                int srcPort = 0;
                srcPort = (payload[index++] & 0xff) << 8;
                srcPort |= (payload[index++] & 0xff);
                dstPort = (payload[index++] & 0xff) << 8;
                dstPort |= (payload[index++] & 0xff);
                header.portInfo.destPort = dstPort;
                header.portInfo.origPort = srcPort;
            }

            // Keep the payload without the WDP header
        	wapPayload = new byte[payload.length - index];
            // For segment 0 the index has advanced to 7, so the ports are stripped as well; later
            // segments lose only the three WDP bytes.
            System.arraycopy(payload, index, wapPayload, 0, payload.length - index);

        } else {
            Logger.error("SmsWrapper", "Received a WAP SMS which is not WDP. Discard.");
            return;
        }
	}
	
	
	/**
	 * Shared by all instances. It is null until the first GSM status report is probed, true after
	 * the GSM field route succeeds, and false after that route fails or the SmsMessageBase route
	 * succeeds.
	 */
	private static Boolean recipientFlag;
	
	
	/**
	 * CDMA data is a tagged string decoded into a Parcel, which is recycled after parsing; GSM
	 * data is plain hex. A parser that reports itself invalid is discarded, so the result is
	 * either a valid parser or null.
	 */
	private SmsParser parseStored(boolean isCdma, String data) {
		SmsParser parsed = null;
		
		if (isCdma) {
			Parcel p = null;
	        try {
				p = decodeData(data);
	        	parsed = new CdmaSubmitPduParser(p);
			} catch (Exception e) {
				Logger.verbose("SmsWrapper", "Exception parsing cdma outgoing sms", e);
			} finally {
				if (p != null)
					p.recycle();
			}
        	
		} else {
			byte[] bytes = decodeAsciiBytes(data);
        	parsed = new GsmSubmitPduParser(bytes);
		}
		
		if (parsed != null && parsed.valid) {
			return parsed;
		}
		
		return null;
	}
	
	
	
	
	/**
	 * The received data string, stored unchanged by serialize and toBundle.
	 */
	private String data;
	/**
	 * sms is set only for incoming parts and parsed only for outgoing parts, both by create.
	 */
	private SmsMessage sms;
	private SmsParser parsed;
	private boolean cdma;
	private boolean incoming;
	private boolean statusReport;
	
	/** Recipient address of a status report, read from the wrapped message */
	private String recipientAddress;
	
	private byte[] wapPayload;  // stripped CDMA WAP header
	
	/**
	 * Not part of the serialized string; RawSmsPart saves it in its own column and restores it.
	 */
	public int slotNumber;
	
	private UserDataHeader partHeader;
	
	
	
	private SmsWrapper() {
	}
	
	
	/** Serialize into a storable string */
	public String serialize() {
		// Three flag characters followed by the data. For example, an incoming GSM non-report with
		// data "b00112233" gives "100b00112233", which fromStoredString accepts because it is
		// longer than ten characters.
		return ((Character)(incoming ? '1' : '0')).toString() +
			   ((Character)(cdma     ? '1' : '0')).toString() +
			   ((Character)(statusReport ? '1' : '0')).toString() + 
			   data;
	}
	
	
	public Bundle toBundle(boolean block) {
		Bundle b = new Bundle();
		b.putBoolean("block", block);
		b.putString("DATA", data);
		b.putBoolean("ISCDMA", cdma);
		b.putBoolean("ISREPORT", statusReport);
		b.putInt("e_slot_number", slotNumber);
		return b;
	}
	
	
	/** Sender's address */
	public String getAddress() {
		// For incoming parts, a recipient address found for a status report takes precedence over
		// the originating address. Outgoing parts use the parser's address, and a part with
		// neither gives null.
		return this.sms != null ? 
				(!StringUtils.isEmpty(recipientAddress) ? recipientAddress : sms.getOriginatingAddress()) : 
				(this.parsed != null ? parsed.address : null);
	}
	
	

	public byte[] getUserData() {
		// The CDMA WAP payload with its WDP header stripped wins over the raw user data. Outgoing
		// parts return null, which MultipartSms skips when joining.
		if (this.wapPayload != null)
			return this.wapPayload;
		if (this.sms != null) 
        	return this.sms.getUserData();
		return null;
	}


	public String getBody() {
		// A status report whose recipient was found gets a body built from its delivery status
		// instead of the message text.
		return sms != null ? (
					!StringUtils.isEmpty(recipientAddress) ? "Status report: " + getDeliveryStatus() : sms.getMessageBody()
				) : 
				(this.parsed != null ? parsed.body : null);
	}

	
	public int getDestPort() {
		return partHeader != null && partHeader.portInfo != null ? partHeader.portInfo.destPort : -1;
	}
	

	public boolean isMultipart() {
		return getPartsCount() > 1;
	}

	// WAP push port
	public boolean isWapPortMessage() {
		return getDestPort() == 2948;
	}
	
	public boolean isValid() {
		// WAP port messages are never valid, which is why MultipartSms.assemble groups them by
		// port rather than by number.
		return !isWapPortMessage() && !StringUtils.isEmpty(getAddress()) && getBody() != null;
	}
	
	public boolean isWapPush() {
		return isWapPortMessage();
	}
	
	public boolean isStatusReport() {
		return sms != null && sms.isStatusReportMessage();
	}
	
	
	public boolean isIncoming() {
		return incoming;
	}
	
	
	public SmsStatus getDeliveryStatus() {
		if (this.sms != null) {
			// Only the three listed status values map to a state; any other value, and any part
			// without an SmsMessage, gives None.
			switch (this.sms.getStatus()) {
			case 0:
				return SmsStatus.Complete;
			case 32:
				return SmsStatus.Pending;
			case 64:
				return SmsStatus.Failed;
			}
		}
		
		return SmsStatus.None;
	}

	
	
	/** Get the total number of parts */
	public int getPartsCount() {
		// A msgCount of -1 or 0 counts as one part, so isMultipart is true only when the header
		// announces at least two.
		return partHeader != null && partHeader.concatInfo != null && partHeader.concatInfo.msgCount > 0 ? partHeader.concatInfo.msgCount : 1;
	}
	
	
	/** Get the reference id for multipart messages */
	public int getRefNumber() {
		return partHeader != null && partHeader.concatInfo != null ? partHeader.concatInfo.refNumber : 0;
	}

	
	/** Get sequence number for multipart messages */
	public int getSeqNumber() {
		return partHeader != null && partHeader.concatInfo != null ? partHeader.concatInfo.seqNumber : 0;
	}
	
	
	/**
	 * CDMA data is unmarshalled into a Parcel and passed through the internal CDMA SmsMessage's
	 * static newFromParcel and parseSms, then wrapped by the private SmsMessage constructor. GSM
	 * data goes to createFromPdu. Afterwards, GSM status reports have their recipient address
	 * looked up.
	 */
	private SmsMessage createSms() {
		
		Logger.debug("SmsWrapper.createSms(%d,%s)", cdma ? 1 : 0, data);
		SmsMessage sms = null;
        Object mWrappedSmsMessage = null;
        boolean teleService = false;

        if (cdma) {
        	Parcel p = null;

            try {
	            p = decodeData(data);
        	    Class<?> clazz = Class.forName("com.android.internal.telephony.cdma.SmsMessage");
				Class<?> clazzSmsMessageBase = Class.forName("com.android.internal.telephony.SmsMessageBase");
        	    
	            Constructor<SmsMessage> c = SmsMessage.class.getDeclaredConstructor(clazzSmsMessageBase);
	            c.setAccessible(true);
        	    
	            Method m = clazz.getDeclaredMethod("newFromParcel", new Class[] { Parcel.class });
	            m.setAccessible(true);

	            Object o = m.invoke(null, p);

	            // let's try to parse it.
	            m = clazz.getDeclaredMethod("parseSms");
	            m.setAccessible(true);
	            m.invoke(o);

	            Object sms2 = c.newInstance(o);
	            
	            if (!(sms2 instanceof SmsMessage))
        	    	throw new Exception("Not an SMS message!");

	    		p.recycle();
	    		sms = (SmsMessage)sms2;
            } catch (Exception e) {
            	Logger.verbose("SmsWrapper", "Error creating cdma sms", e);
            	if (p != null)
            		p.recycle();
            }
            
        } else {
        	byte[] raw = decodeAsciiBytes(data);
        	
        	if (raw == null || raw.length <= 0)
        		sms = null;
        	else
        		sms = SmsMessage.createFromPdu(raw);
        }

        if (sms != null) {
        	try {
        		// A message whose wrapped internal message is null is logged and dropped. A
        		// reflection error here keeps sms but leaves mWrappedSmsMessage null, which skips
        		// the recipient lookup.
        		Field f = Class.forName("android.telephony.SmsMessage").getDeclaredField("mWrappedSmsMessage");
        		f.setAccessible(true);
        		mWrappedSmsMessage = f.get(sms);
    	        if (mWrappedSmsMessage == null) {
    	            Logger.info("SmsWrapper", "Can't parse SMS as incoming: %s", data);
    	            sms = null;
    	        }
	    	} catch (Exception e) {
	    		Logger.verbose("SmsWrapper", "Not an SMS message!", e);
	    	}
        }
        
        // The GSM field route runs while recipientFlag is null or true, and the SmsMessageBase
        // route runs only once the flag is false. On the very first report, both routes run if the
        // GSM route fails.
        if (sms != null && mWrappedSmsMessage != null && !cdma && sms.isStatusReportMessage()) {
        	// try to find the recipient address string
        	if (recipientFlag == null || recipientFlag == Boolean.TRUE)
        		teleService = findRecipientGsm(mWrappedSmsMessage);
        	
        	if (teleService == false && recipientFlag == Boolean.FALSE)
        		teleService = findRecipientSmsAddress(mWrappedSmsMessage);
        	
        }

        return sms;
	}
	
	
	/**
	 * Reads the internal GSM message's recipientAddress object and calls its getAddressString.
	 * Success sets recipientFlag to true and failure sets it to false, so later reports skip this
	 * route.
	 */
	private boolean findRecipientGsm(Object mWrappedSmsMessage) {
	    boolean teleService = true;
		try {
	        Class<?> clazz = Class.forName("com.android.internal.telephony.gsm.SmsMessage");
	        Field f = clazz.getDeclaredField("recipientAddress");
	        f.setAccessible(true);
			Object address = f.get(mWrappedSmsMessage);

	        clazz = Class.forName("com.android.internal.telephony.gsm.GsmSmsAddress");
	        Method m = clazz.getDeclaredMethod("getAddressString");
	        m.setAccessible(true);
	        recipientAddress = (String)m.invoke(address);
	        recipientFlag = true;
	        
		} catch (Exception ex) {
			Logger.error("SmsWrapper", "findRecipientAddressField(): failed to get address #1");
			recipientFlag = false;
			teleService = false;
		}
		return teleService;
	}
	
	
	/**
	 * Tries SmsMessageBase's recipientAddress field, then its mRecipientAddress field, then either
	 * name via ReflectUtils on the object's own class; returns null if all of them fail.
	 */
	private Object findRecipientAddress(Object mWrappedSmsMessage) {
		Object address = null;

        try {
			Class<?> clazz = Class.forName("com.android.internal.telephony.SmsMessageBase");
	        Field f = clazz.getDeclaredField("recipientAddress");
	        f.setAccessible(true);
			address = f.get(mWrappedSmsMessage);
			
		} catch (Exception ex) {
			Logger.error("SmsWrapper", "findRecipientAddressField(): failed to get address #2");
			
			try {
				Class<?> clazz = Class.forName("com.android.internal.telephony.SmsMessageBase");
				Field f = clazz.getDeclaredField("mRecipientAddress");
				
				f.setAccessible(true);
				address = f.get(mWrappedSmsMessage);
				
			} catch (Exception e) {
				Logger.error("SmsWrapper", "findRecipientAddressField(): failed to get address #3");
				
				try {
					FieldAccessor f = ReflectUtils.findField(mWrappedSmsMessage.getClass(), "mRecipientAddress");
					
					if (f.hasField) {
						address = f.get(mWrappedSmsMessage);
					} else {
						f = ReflectUtils.findField(mWrappedSmsMessage.getClass(), "recipientAddress");
						
						if (f.hasField) {
							address = f.get(mWrappedSmsMessage);
						} else 
							Logger.debug("SmsWrapper", "findRecipientAddressField(): failed to get address #4");
					}
					
				} catch (Exception e1) {
					Logger.error("SmsWrapper", "findRecipientAddressField(): failed to get address #3");
				}
				
			}
		}
        
        return address;
	}
	
	
	private boolean findRecipientSmsAddress(Object mWrappedSmsMessage) {
		boolean success = true;
        try {
        	// A null address makes the reflective invoke throw, so success is false; otherwise the
        	// address string is kept and recipientFlag is set to false.
        	Object smsAddress = findRecipientAddress(mWrappedSmsMessage);
            Class<?> clazz = Class.forName("com.android.internal.telephony.SmsAddress");
            Method m = clazz.getDeclaredMethod("getAddressString");
            m.setAccessible(true);
            recipientAddress = (String)m.invoke(smsAddress);
            recipientFlag = false;
        } catch (Exception ex) {
   	        Logger.error("SmsWrapper", "findRecipientAddressField(): failed to get address #1");
   	        success = false;
        }
        return success;
	}

}
