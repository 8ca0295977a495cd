/*
 * Common contract of call-log and SMS-log entries: a numeric id and a test for matching a phone
 * number.
 */
package tiny.lib.phone.number;

public interface PhoneEntry {
	
	int getId();
	
	boolean isEqual(String phoneNumber);
	
}
