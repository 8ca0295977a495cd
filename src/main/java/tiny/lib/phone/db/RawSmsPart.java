/*
 * Stores one received part of a multipart SMS as a row in sms_parts, indexed on sender number and
 * reference number so that all parts of one message can be found together. The wrapped SmsWrapper
 * is kept as its serialized string in rawSms. The other columns copy its header fields when the
 * part is constructed.
 */
package tiny.lib.phone.db;

import tiny.lib.misc.utils.StringUtils;
import tiny.lib.phone.sms.SmsWrapper;
import tiny.lib.sorm.PersistentDbObject;
import tiny.lib.sorm.annotations.ColumnDef;
import tiny.lib.sorm.annotations.IndexColumn;
import tiny.lib.sorm.annotations.IndexDef;
import tiny.lib.sorm.annotations.TableIndexes;
import tiny.lib.sorm.annotations.TableName;

@TableName("sms_parts")
@TableIndexes(@IndexDef(name="sms_parts_key", columns = {
		@IndexColumn(name="number"),
		@IndexColumn(name="refNumber")
}))
public class RawSmsPart extends PersistentDbObject {

	// Not a column: rebuilt from rawSms in onRead and written back into rawSms in beforeSave.
	public SmsWrapper sms;
	
	public static final String _rawSms = "rawSms";
	@ColumnDef public String rawSms;
	
	public static final String _number = "number";
	@ColumnDef public String number;  // Sender address
	
	public static final String _refNumber = "refNumber";
	@ColumnDef public int refNumber;
	
	public static final String _seqNumber = "seqNumber";
	@ColumnDef public int seqNumber;
	
	public static final String _partsCount = "partsCount";
	@ColumnDef public int partsCount;
	
	public static final String _body = "body";
	@ColumnDef public String body;
	
	public static final String _dstPort = "dstPort"; 
	@ColumnDef public int dstPort;
	
	public static final String _slotNumber = "slotNumber";
	@ColumnDef public int slotNumber;
	

	public RawSmsPart() {
	}
	
	
	public RawSmsPart(SmsWrapper sms) {
		this.sms = sms;
		this.number = sms.getAddress();
		this.refNumber = sms.getRefNumber();
		this.seqNumber = sms.getSeqNumber();
		this.partsCount = sms.getPartsCount();
		this.body = sms.getBody();
		this.dstPort = sms.getDestPort();
		// The slot is copied into its own column because the serialized string in rawSms does not
		// carry it; onRead puts it back on the rebuilt wrapper.
		this.slotNumber = sms.slotNumber;
	}

	
	@Override
	protected void onRead() {
		super.onRead();
		
		// A null or empty rawSms leaves sms null. So does a stored string shorter than ten
		// characters, because fromStoredString returns null for it.
		if (!StringUtils.isEmpty(rawSms)) {
			sms = SmsWrapper.fromStoredString(rawSms);
			if (sms != null)
				sms.slotNumber = this.slotNumber;
		}
	}
	
	@Override
	protected void beforeSave() {
		super.beforeSave();
		
		if (sms != null) {
			rawSms = sms.serialize();
		}
	}
}
