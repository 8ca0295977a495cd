/*
 * Turns incoming SmsWrapper parts into one logical message. In assemble, a single-part SMS is
 * wrapped directly, while each part of a multipart SMS is saved as a RawSmsPart row until the
 * stored count is reached. All rows are then deleted in one transaction and the parts are joined
 * in sequence order. The constructors fill the final fields in a fixed order: the WAP-push flag,
 * then the parsed push (which sets sender), then the MMS flag, the address and the body.
 */
package tiny.lib.phone.sms;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import tiny.lib.log.Logger;
import tiny.lib.misc.utils.StringUtils;
import tiny.lib.phone.db.RawSmsPart;
import tiny.lib.phone.mms.pdu.EncodedStringValue;
import tiny.lib.phone.mms.pdu.GenericPdu;
import tiny.lib.phone.wap.WapPushMessage;
import tiny.lib.phone.wap.WapPushParser;
import tiny.lib.sorm.DatabaseManager;
import tiny.lib.sorm.DbSession;
import tiny.lib.sorm.ObjectQueries;

public class MultipartSms {
	
	private static final Comparator<RawSmsPart> seqComparator = new SeqNumberComparator();
	
	
	public final ArrayList<SmsWrapper> parts = new ArrayList<SmsWrapper>();
	public final String address;
	public final boolean isWapPush;
	public final boolean isMms;
	
	/**
	 * Set only by parseWapPush from an MMS PDU's From address, so parseWapPush must run before
	 * resolveAddress and isMmsMessage read it.
	 */
	private String sender;
	public final WapPushMessage wapPush;
	public final String body;
	
	
	/** Create from address and body */
	public static MultipartSms create(String address, String body) {
		return new MultipartSms(address, body);
	}
	
	
	/** Handle single part or assemble a multipart message */
	public synchronized static MultipartSms assemble(SmsWrapper smsPart) {
		MultipartSms result = null;
		
		if (smsPart != null) {
			// Drops parts that are neither a valid text SMS nor a WAP push; a WAP push part is
			// never valid, because isValid rejects the WAP port.
			if (!smsPart.isValid() && !smsPart.isWapPush())
				return null;

			if (smsPart.isMultipart()) {

				// Text parts are grouped by sender number and WAP push parts by destination port,
				// each together with the reference number. For example, a WAP part to port 2948
				// with ref 7 queries dstPort='2948' AND refNumber='7'.
				String field1 = (smsPart.isValid() ? RawSmsPart._number : RawSmsPart._dstPort);
				String field2 = (smsPart.isValid() ? smsPart.getAddress() : Integer.toString(smsPart.getDestPort()));
				
				ArrayList<RawSmsPart> parts = ObjectQueries.queryList(RawSmsPart.class, null, 0, -1,
						RawSmsPart._seqNumber, field1 + "=? AND " + RawSmsPart._refNumber + "=?",
						new String[]{ field2, Integer.toString(smsPart.getRefNumber()) }
				);

				RawSmsPart newPart = null;
				int partsCount = smsPart.getPartsCount();

				// Insert or ignore this part?
				{
					// A part whose sequence number is already stored counts as a duplicate and is
					// neither added nor saved again, but the completion check below still runs.
					boolean bIgnore = false;
					int seq = smsPart.getSeqNumber(); 
					for (RawSmsPart p : parts) {
						if (p.seqNumber == seq) {
							bIgnore = true;
							break;
						}
					}
					if (!bIgnore) {
						newPart = new RawSmsPart(smsPart);
						parts.add(newPart);
					}
				}

				// Total parts count reached?
				if (parts.size() >= partsCount) {
					DbSession session = DatabaseManager.getWriteSession();
					session.beginTransaction();
					try {
						for (RawSmsPart p : parts)
							p.deleteFrom(session);
						
						session.markTransactionSuccessful();
						result = new MultipartSms(parts);
					} finally {
						session.endTransaction();
					}
				} else if (newPart != null)
					newPart.save();
				
				
			} else result = new MultipartSms(smsPart);
		}
		
		return result;
	}
	
	
	/** Create from address and body */
	private MultipartSms(String address, String body) {
		this.address = address;
		this.body = body;
		this.isWapPush = false;
		this.isMms = false;
		this.wapPush = null;
	}
	
	
	/** Create single-part */
	private MultipartSms(SmsWrapper smsPart) {
		if (smsPart.isMultipart()) {
			throw new RuntimeException("Can't create MultipartSms from single sms part");
		} 
		
		parts.add(smsPart);
		
		this.isWapPush = isWapPushFirst();
		this.wapPush = parseWapPush();
		this.isMms = isMmsMessage();
		
		this.address = resolveAddress();
		this.body = buildBody();
	}


	/** Create multi-part */
	private MultipartSms(ArrayList<RawSmsPart> smses) {
		// Sorting by seqNumber puts the parts in order before their bodies and user data are
		// concatenated.
		Collections.sort(smses, seqComparator);
		
		for (RawSmsPart part : smses) {
			if (part.sms == null) {
				throw new NullPointerException("RawSmsPart.sms");
			} 
			parts.add(part.sms);
		}
		
		this.isWapPush = isWapPushFirst();
		this.wapPush = parseWapPush();
		this.isMms = isMmsMessage();
		
		this.address = resolveAddress();
		this.body = buildBody();
	}
	
	
	private String buildBody() {
		StringBuilder bodyBuilder = new StringBuilder();
		
		for (SmsWrapper part : parts) {
			String s = part.getBody();
			
			if (!StringUtils.isEmpty(s))
				bodyBuilder.append(s);
		}
		
		String smsBody = bodyBuilder.toString();
		
		// wapPush is non-null only when an MMS sender was found, so such a message gets the fixed
		// body "MMS" instead of the joined text.
		if (wapPush != null)
			smsBody = "MMS";
		
		Logger.verbose("MultipartSms.getBody()=%s", smsBody);
		
		return smsBody;
	}

	
	private String resolveAddress() {
		// For a WAP push the address is the MMS sender; otherwise it is the first part's address.
		// Null becomes an empty string.
		return StringUtils.nullToEmpty(isWapPush ? sender : parts.get(0).getAddress());
	}
	
	
	private WapPushMessage parseWapPush() {
		WapPushMessage result = null;
		
		if (isWapPush) {
			byte[] wapPushData = null;
			ByteArrayOutputStream bo = new ByteArrayOutputStream();

			try {
				for (SmsWrapper part : parts) {
					byte[] data = part.getUserData();
					if (data != null)
						bo.write(data);
				}
				// Concatenates the user data of every part in order; when no part has data,
				// parsing is skipped and the result stays null.
				wapPushData = (bo.size() > 0 ? bo.toByteArray() : null);
			} catch (IOException e) {
			} finally {
				bo.reset();
			}

			if (wapPushData != null) 
				result = WapPushParser.parse(wapPushData);

			// MMS PDU in the WAP push?
			if (result != null) 
			{
				Logger.verbose("wapPush mime=%s", result.contentType);

				if (StringUtils.equalsNullSafe(result.contentType, "application/vnd.wap.mms-message")) {
					GenericPdu pdu = result.getPdu();
					if (pdu != null) 
					{
						int msgType = pdu.getMessageType();
						
						Logger.debug("wapPush msgType=%s", msgType);
						
						
						// notification, read-orig and delivery indications
						if (msgType == 130 || msgType == 136 || msgType == 134) 
						{
							EncodedStringValue from = pdu.getFrom();
							if (from != null) {
								String addr = from.getString();
								Logger.verbose("wapPush from=%s", addr);
								this.sender = addr;
							}
						}
					}
				}
			}

			// Not a MMS?
			if (StringUtils.isEmpty(sender)) {
				Logger.debug("wapPush is not a mms");
				result = null;
			}
		}	
		
		return result;
	}
	
	
	private boolean isMmsMessage() {
		return isWapPush && wapPush != null && !StringUtils.isEmpty(sender);
	}
	
	private boolean isWapPushFirst() {
		return parts.get(0).isWapPush();
	}

}
