/*
 * Holds the concatenation reference of one SMS part, read by reflection from the concatRef field
 * of a platform SmsHeader.
 */
package tiny.lib.phone.sms;

import java.lang.reflect.Field;

import tiny.lib.log.Logger;

public final class ConcatRefInfo {
	
	public int refNumber;
    public int seqNumber;
    public int msgCount;
    
    
    public ConcatRefInfo() {
		reset();
	}
    
	/**
	 * A msgCount of -1 marks "no concatenation info"; SmsWrapper.getPartsCount treats any count
	 * that is not above zero as a single part.
	 */
	private void reset() {
		refNumber = 0;
		seqNumber = 0;
		msgCount = -1;
	}
	
	
	/**
	 * Parse ConcatRef from an SmsHeader
	 */
	public void parseConcatRef(Object userDataHeader) {
		// Clearing first means a header whose concatRef is null keeps the defaults. Any reflection
		// failure is logged and reset again, so a partly read set of values is not kept.
		reset();
		
		try {
			Class<?> concatRef = Class.forName("com.android.internal.telephony.SmsHeader$ConcatRef");
            Class<?> smsHeader = Class.forName("com.android.internal.telephony.SmsHeader");
			
            Field concatRefField = smsHeader.getField("concatRef");
            concatRefField.setAccessible(true);
            
            Object ref = concatRefField.get(userDataHeader);
            
            if (ref != null) {
            	Field refNumberField = concatRef.getField("refNumber");
                refNumberField.setAccessible(true);

                Field seqNumberField = concatRef.getField("seqNumber");
                seqNumberField.setAccessible(true);

                Field msgCountField = concatRef.getField("msgCount");
                msgCountField.setAccessible(true);

                refNumber = refNumberField.getInt(ref);
                seqNumber = seqNumberField.getInt(ref);
                msgCount  = msgCountField.getInt(ref);
            }
            
		} catch (Exception e) {
			Logger.verbose("SmsWrapper", "Error creating ConcatRef from SmsMessage", e);
		    reset();
		}
	}
}
