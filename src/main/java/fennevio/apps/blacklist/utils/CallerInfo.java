/*
 * Holds what is known about one caller (name, number, phone label, contact id and entry type) and
 * turns callers or stored identifiers into comparison keys. Both key methods follow the same rule:
 * a non-phone value is lowercased, and a phone number is cut to its last
 * Config.getNumberDigitComparison characters.
 */
package fennevio.apps.blacklist.utils;

import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.db.raw.EntryType;
import tiny.lib.misc.utils.StringUtils;

public class CallerInfo {
	
	public String displayName;
	public String number;
	public String label;
	public int contactId;
	public EntryType numberType = EntryType.Number;
	/**
	 * PhoneUtils.lookupCallerInfo sets this once a contact matched.
	 */
	public boolean fromContacts = false;
	
	public CallerInfo() {
	}
	
	public CallerInfo(String displayName, String number) {
		this(displayName, number, null, 0);
	}
	
	public CallerInfo(String displayName, String number, String label) {
		this(displayName, number, label, 0);
	}
	
	public CallerInfo(String displayName, String number, String label, int contactId) {
		this (displayName, number, label, contactId, EntryType.Number);
	}
	
	public CallerInfo(String displayName, String number, String label, int contactId, EntryType numberType) {
		this.displayName = displayName;
		this.number = number;
		this.label = label;
		this.contactId = contactId;
		this.numberType = numberType;
	}	
	
	/**
	 * Prefers the trimmed display name over the number, and returns null when both are empty. With
	 * a setting of 7, number "+15551234567" gives "1234567", a shorter number is kept whole, and a
	 * non-phone value is only lowercased.
	 */
	public String getMatchKey() {
		
		String key = null;
		
		if( !StringUtils.isEmpty(displayName) )
			key = displayName.trim().toLowerCase();
		else if( !StringUtils.isEmpty(number) ) {

			if( !PhoneUtils.isPhoneNumber(number) )
				key = number.toLowerCase();
			else
			{
				final int len = number.length();
				final int keyLen = Config.getNumberDigitComparison();
				key = (len > keyLen) ? number.substring(len-keyLen, len) : number;
			}
		}
		
		return key;		
	}
	
	@Override
	public String toString() {
		return number;
	}
	
	/**
	 * Returns key that can be used to match canonical identifier from CallerInfo
	 * @param canonical displayName or phone number
	 * @return key to match canonical identifier
	 */
	public static String toMatchKey(String canonical) {
		
		String key = null;
		
		if( StringUtils.isEmpty(canonical) )
			canonical = null;
		else if( !PhoneUtils.isPhoneNumber(canonical) )
			key = canonical.toLowerCase();
		else
		{
			final int len = canonical.length();
			final int keyLen = Config.getNumberDigitComparison();
			key = (len > keyLen) ? canonical.substring(len-keyLen, len) : canonical;
		}
		
		return key;
	}
}
