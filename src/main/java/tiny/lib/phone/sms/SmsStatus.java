package tiny.lib.phone.sms;

/** Delivery status of a status report. */
public enum SmsStatus {
	None,
	Complete,
	Pending,
	Failed
}
