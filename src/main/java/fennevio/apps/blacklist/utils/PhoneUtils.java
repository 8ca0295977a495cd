/*
 * Static helpers that recognise and normalise phone numbers, query Android's call log, SMS and
 * contacts providers, and perform small UI actions such as dialing, SMS composing, clipboard copy
 * and fullscreen. Number handling rests on phonePattern, which isPhoneNumber and the strip and
 * normalize methods test before changing any characters. Inexact log lookups compare suffixes
 * built by lastDigits, with a given length or seven. Cursor methods hand the caller an open cursor
 * to close, or null when the provider throws, while the lookup methods close their own.
 */
package fennevio.apps.blacklist.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.Telephony.Sms;
import android.text.ClipboardManager;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.WindowManager;

import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.db.raw.EntryType;
import fennevio.apps.blacklist.profile.Entry;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;
import tiny.lib.misc.base.BaseAction;
import tiny.lib.misc.utils.StringUtils;

/**
 * The unqualified getContentResolver, getString and startActivity calls in these static methods
 * resolve to members inherited through BaseAction.
 */
public class PhoneUtils extends BaseAction {

	/**
	 * An optional leading plus, then digits, parentheses, brackets, spaces, dots, commas or
	 * hyphens, then an optional semicolon suffix: "+1 (555) 123-4567;ext" matches, while "John"
	 * and "*21#" do not.
	 */
	private static Pattern phonePattern = Pattern.compile("^\\+?[\\d()\\[\\] .,-]+(;.*)?$");

    public static void applyFullscreenSetting(final Activity activity) {
    	setFullscreen(activity, Config.isFullscreen());
    }

	public static void setFullscreen(Activity activity, boolean fullscreen) {
		// Using FLAG_FULLSCREEN as the mask touches only that bit, setting it when fullscreen is
		// true and clearing it otherwise.
		activity.getWindow().setFlags(fullscreen ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	/**
	 * ACTION_CALL places the call at once instead of opening the dialer, and it needs the call
	 * permission. The number is URI-encoded so # and similar characters survive in the tel: URI,
	 * and NEW_TASK permits starting without an Activity context.
	 */
	public static void dialNumber(final String number) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(number)));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Only values passing isPhoneNumber change, and only hyphens and parentheses are removed, so
	 * "(555) 123-4567" becomes "555 1234567" and a non-number comes back as given.
	 */
	public static String stripNumberFormatting(final String phoneNumber) {
		
		if( StringUtils.isEmpty(phoneNumber) || !isPhoneNumber(phoneNumber) )
			return phoneNumber;
		
		return phoneNumber.replace("-", "").replace("(", "").replace(")", "");
	}

	/**
	 * Empty text is ignored and any failure is swallowed, so callers never receive an exception.
	 */
	public static void copyToClipboard(final String text) {
		try {
			ClipboardManager cp = (ClipboardManager) AppContext.getSystemService(Context.CLIPBOARD_SERVICE);
			if(!StringUtils.isEmpty(text))
				cp.setText(text);
		} catch(Exception e) {
		}
	}

	/**
	 * Fills the fmt_medium_date_time resource with the medium date and then the time of the
	 * millisecond timestamp, each in the device's own format.
	 */
	public static String formatDateTime(final long promptTime) {
		return AppContext.getContext()
				.getString(
						R.string.fmt_medium_date_time, 
						DateFormat.getMediumDateFormat(context).format(promptTime), 
						DateFormat.getTimeFormat(context).format(promptTime)
				);
	}

	/**
	 * Keeps digits, +, * and # and stops at the first semicolon, so "+1 (555) 123-4567;ext=9"
	 * becomes "+15551234567". Null becomes "" and non-numbers are returned untouched.
	 */
	public static String stripToDialDigits(final String number) {

		String ret = number;

		if( ret == null )
			ret = "";
		else if( isPhoneNumber(ret) ) {

			final int len = ret.length();
			
			// isPhoneNumber tested a trimmed value, but this test sees the raw string, so " +1
			// 555" passes the first check, fails here, and is returned unchanged.
			if( phonePattern.matcher(ret).matches() ) {

				StringBuilder sb = new StringBuilder();
		        for( int i = 0; i < len ; i++ ) {
		        	final char c = ret.charAt(i);	        	
		        	if( (c>='0' && c<='9') || c == '+' || c == '*' || c == '#' )
		        		sb.append(c);
		        	else if( c == ';' )
		        		break;
		        }
		        
		        ret = sb.toString();
			}
		}

        return ret;
    }
	
	/**
	 * Unlike stripToDialDigits, it trims and lowercases first and returns that form for
	 * non-numbers, so " John " gives "john" and " 555-0100 " gives "5550100"; null gives "".
	 */
	public static String normalizeToDialDigits(final String number) {
		
		String norm = (number == null) ? "" : number;

		if( number != null ) {

			norm = number.trim().toLowerCase();

			final int len = norm.length();
			
			if( phonePattern.matcher(norm).matches() ) {

				StringBuilder sb = new StringBuilder();
		        for( int i = 0; i < len ; i++ ) {
		        	final char c = norm.charAt(i);	        	
		        	if( (c>='0' && c<='9') || c == '+' || c == '*' || c == '#' )
		        		sb.append(c);
		        	else if( c == ';' )
		        		break;
		        }
		        
		        norm = sb.toString();
			}
		}

        return norm;
    }

	/**
	 * Uses length 0, so inexact matching falls back to the last seven characters.
	 */
	public static Cursor getCallLogCursor(final String phoneNumber, boolean matchExact) {
		return getCallLogCursor(phoneNumber, matchExact, 0);
	}

	/**
	 * Null lists every call, and exact mode compares the whole number with LIKE. Otherwise a
	 * leading % turns the last numberComparisonLen characters, or seven when that is not positive,
	 * into a suffix match: "+15551234567" with 0 becomes "%1234567". Rows come newest first.
	 */
	public static Cursor getCallLogCursor(final String phoneNumber, boolean matchExact, int numberComparisonLen) {

		final String projection[] = new String[] { Calls._ID, Calls.CACHED_NAME, Calls.NUMBER, Calls.DATE, Calls.TYPE };

		String where = "number LIKE ?";

		String numberCompare = phoneNumber;
		if( phoneNumber == null )
			where = null;
		else if( !matchExact )
			numberCompare = "%" + ((numberComparisonLen > 0) ? lastDigits(phoneNumber, numberComparisonLen) : lastSevenDigits(phoneNumber));
		
		Cursor cur = null;
		try {
			// An argument is passed only with a filter, because a bind argument with no ?
			// placeholder makes the query fail.
			cur = getContentResolver().query(Calls.CONTENT_URI, projection, where, (numberCompare != null) ? new String[] { numberCompare } : null, "date desc");
		} catch(Exception e) {
			Logger.errorFormat("getCallLogCursor()", e);
		}
		
		return cur;
	}
	
    /**
     * Formats promptTime against the current system clock as a numeric date with year, no finer
     * than minResolution; if that throws, it shows the absolute date and time using the given
     * context.
     */
    public static CharSequence formatRelativeTime(Context context, long promptTime, long minResolution, long now, int usePrecision) {
    	
    	String formattedDate = null;
    	
    	try {
    		
    		Resources.getSystem();
    		final long now2 = System.currentTimeMillis();
    		Math.abs(now2 - promptTime);
    		
    		formattedDate = DateUtils.getRelativeTimeSpanString(promptTime, now2, minResolution, DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_YEAR).toString();
    	}
    	catch(Exception e) {
    		formattedDate = DateUtils.formatDateTime(context, promptTime, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
    	}
    	
    	return formattedDate;
    }

    public static Cursor getSmsLogCursor(final String phoneNumber, boolean matchExact) {
    	return getSmsLogCursor(phoneNumber, matchExact, 0);
    }
    
    /**
     * Same filtering rules as getCallLogCursor, on the SMS URI and with no sort order. Returns
     * null on failure.
     */
    public static Cursor getSmsLogCursor(final String phoneNumber, boolean matchExact, int numberComparisonLen) {

    	final String projection[] = new String[] { Sms._ID, Sms.ADDRESS, Sms.DATE, Sms.BODY, Sms.TYPE };
    	String where = "address LIKE ?";
    	String numberCompare = phoneNumber;

    	if( phoneNumber == null )
    		where = null;
    	else if( !matchExact )
    		numberCompare = "%" + ((numberComparisonLen > 0) ? lastDigits(phoneNumber, numberComparisonLen) : lastSevenDigits(phoneNumber));
		
    	Cursor cur = null;
    	
    	try {
    		cur = getContentResolver().query(CallLogHelper.smsUri, projection, where, (numberCompare != null) ? new String[] { numberCompare } : null, null);
    	} catch (Exception e) {
    		Logger.errorFormat("getSmsLogCursor()", e);
    	}
		
    	return cur;
    }
	
	/**
	 * The provider first narrows rows by a LIKE on the last seven characters plus the call type.
	 * Each row is then checked here: phone numbers by Entry.suffixMatch with Config's digit count,
	 * other values by case-insensitive equality with the normalized input. The loop stops at the
	 * first match and skips rows that throw, and a failed query gives false.
	 */
	public static boolean isInCallLog(final String phoneNumber, final int callType) {

		final String projection[] = new String[] { Calls._ID, Calls.CACHED_NAME, Calls.NUMBER, Calls.DATE, Calls.TYPE };
		final String where = "number LIKE ? AND type = ?";
		final String lastSevenDigits = "%" + lastSevenDigits(phoneNumber);
		
		boolean callRecorded = false;
		
		try {

			// The call type is passed as text because selection arguments are bound as strings.
			Cursor cur = getContentResolver().query(Calls.CONTENT_URI, projection, where, new String[] { lastSevenDigits, Integer.toString(callType) }, null);
			
			final boolean isNum = isPhoneNumber(phoneNumber);
			
			final String normalizedNumber = normalizeToDialDigits(phoneNumber);

			if( cur != null && cur.moveToFirst() ) {

				do {
					try {
						
						final String num = cur.getString(cur.getColumnIndex(Calls.NUMBER)).toLowerCase();
						
						if( isNum )
							callRecorded = Entry.suffixMatch(Config.getNumberDigitComparison(), num, normalizedNumber);
						else
							callRecorded = Entry.equalsIgnoreCase(num, normalizedNumber);
					}
					catch(Exception e) {
					}
				}
				while(cur.moveToNext() && !callRecorded);
			}

			if(cur != null)
				cur.close();
		} catch (Exception e) {
			Logger.errorFormat("isInCallLog()", e);
			callRecorded = false;
		}
		
		return callRecorded;
	}
	
	/**
	 * Null is never a number; other values are trimmed and lowercased before the test, so
	 * surrounding spaces are ignored.
	 */
	public static boolean isPhoneNumber(String number) {

		if( number == null )
			return false;

		number = number.trim().toLowerCase();		
		
		return phonePattern.matcher(number).matches();
	}

	/**
	 * Takes the first PhoneLookup row as a contact-backed CallerInfo; no match or any exception
	 * gives null, and the cursor is closed on every path.
	 */
	public static CallerInfo lookupCallerInfo(final String number) {

		Cursor phonesCursor = null;

		try {

			// The strings "-1" and "-2" map straight to Unknown and Restricted entries, without
			// any contact lookup.
			if( "-1".equals(number) )
				return new CallerInfo(getString(R.string.unknown_number), getString(R.string.unknown_number), null, 0, EntryType.Unknown);
			if( "-2".equals(number) )
				return new CallerInfo(getString(R.string.restricted_number), getString(R.string.unknown_number), null, 0, EntryType.Restricted);

			Uri phoneLookupUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));

			phonesCursor = getContentResolver().query(
				phoneLookupUri, 
				new String[] { 
					PhoneLookup._ID, PhoneLookup.DISPLAY_NAME, PhoneLookup.NUMBER, PhoneLookup.TYPE, PhoneLookup.LABEL 
				}
				, null, null, null);

			CallerInfo ci = null;

			if( phonesCursor != null && phonesCursor.moveToFirst() ) {

		        final int pTypeIdx = phonesCursor.getColumnIndexOrThrow(PhoneLookup.TYPE); 
		        final int pLabelIdx = phonesCursor.getColumnIndexOrThrow(PhoneLookup.LABEL); 
				
				final int type = phonesCursor.getInt(pTypeIdx);
				final String customLabel = phonesCursor.getString(pLabelIdx);

				CharSequence phoneLabel = null;

				// A custom type uses its own label; any other type gets the platform's localized
				// type name, such as Mobile, from system resources.
				if(customLabel != null && type == Phone.TYPE_CUSTOM )
	                phoneLabel = customLabel;
	            else
	                phoneLabel = Phone.getTypeLabel(Resources.getSystem(), type, customLabel);

		        final int pNameIdx = phonesCursor.getColumnIndexOrThrow(PhoneLookup.DISPLAY_NAME); 				
		        final int pNumberIdx = phonesCursor.getColumnIndexOrThrow(PhoneLookup.NUMBER); 
		        final int pIDIdx = phonesCursor.getColumnIndexOrThrow(PhoneLookup._ID);

		        ci = new CallerInfo(
		        	phonesCursor.getString(pNameIdx), 
		        	phonesCursor.getString(pNumberIdx), 
		        	phoneLabel.toString(),
		        	phonesCursor.getInt(pIDIdx)
		        	);

		        ci.fromContacts = true;
		        ci.numberType = EntryType.Number;
			}
			
			return ci;
			
		} catch (Exception e) {
			return null;
		} finally {
			if(phonesCursor != null)
				phonesCursor.close();
		}
	}
	
	/**
	 * Reads the contact's group-membership rows for group IDs, then reads those groups sorted by
	 * title, naming each by its system ID, or else its title, lowercased. An empty id, no
	 * memberships or any failure gives an empty array.
	 */
	public static String[] resolveContactGroups(final String contactId) {
		
		final String[] empty = new String[] { };
		
    	if( StringUtils.isEmpty(contactId) )
    		return empty;
    	
    	Cursor cursor = null;
    	ContentResolver resolver = getContentResolver();
    	List<String> groupList = new ArrayList<String>();
    	
		try {

	    	// Get groupIDs for the contact
	    	final String[] projection = new String[] { Data.DATA1 };
	    	final String selection = Data.MIMETYPE + "=?" + " AND " + GroupMembership.CONTACT_ID + "=?";
	    	final String[] selectionArgs = new String[] { GroupMembership.CONTENT_ITEM_TYPE, contactId };

	    	cursor = resolver.query(Data.CONTENT_URI, projection, selection, selectionArgs, null);

			if( cursor == null || !cursor.moveToFirst() ) {
				if( cursor != null )
					cursor.close();
				return empty;
			}

	    	final int idIndex = cursor.getColumnIndex(Data.DATA1);

	    	StringBuilder clause = new StringBuilder(Groups._ID).append(" IN (");

	    	do { 
	    		clause.append( cursor.getString(idIndex) ).append(",");
	    	}
	    	while( cursor.moveToNext() );
	    	
	    	cursor.close();

	    	// The 0 closes the list after the trailing comma, so IDs 3 and 5 give "_id IN
	    	// (3,5,0)".
	    	clause.append("0)");
	    	
	    	cursor = resolver.query(Groups.CONTENT_URI, new String[] { Groups._ID, Groups.TITLE, Groups.SYSTEM_ID }, clause.toString(), null, Groups.TITLE);
	    	
			if( cursor != null && cursor.moveToFirst() ) {
			
				int groupSysIDIndex;
				int groupTitleIndex;
				
		    	do { 

    				groupSysIDIndex = cursor.getColumnIndex(Groups.SYSTEM_ID);
    				groupTitleIndex = cursor.getColumnIndex(Groups.TITLE);

    				String group = cursor.getString(groupSysIDIndex);
    				
    				if( StringUtils.isEmpty(group) )
    					group = cursor.getString(groupTitleIndex);

    				if( !StringUtils.isEmpty(group) )
						groupList.add(group.toLowerCase());
				}
				while( cursor.moveToNext() );
			}

	    	if(cursor != null)
	    		cursor.close();
    	} 
		catch(Exception e) {
			Logger.errorFormat("resolveContactGroups(%s) failed", e, contactId);
			return empty;
		} 

    	return groupList.toArray( new String[groupList.size()] );
    }
	
	/**
	 * Returns the _id of the first PhoneLookup match as a string; an empty number, no match or any
	 * failure gives null.
	 */
	public static String lookupContactId(final String phoneNumber) {

    	if( StringUtils.isEmpty(phoneNumber) )
    		return null;
    	
		String contactID = null;
		Cursor cursor = null;

		Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));

		try {
			cursor = getContentResolver().query( uri, new String[] { PhoneLookup._ID }, null, null, null);

			if( cursor.moveToFirst() )
				contactID = cursor.getString(cursor.getColumnIndex(PhoneLookup._ID));
		}
		catch(Exception e) {
		}
		finally {
		    if( cursor != null ) 
		        cursor.close();
		}

		return contactID;
	}
	
	/**
	 * Opens a composer addressed to the number through ACTION_SENDTO; nothing is sent here.
	 */
	public static void openSmsComposer(final String phoneNumber) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + Uri.encode(phoneNumber))); 
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	public static String lastSevenDigits(final String phoneNumber) {
		return lastDigits(phoneNumber, 7);
	}

	/**
	 * Takes the last numDigits characters, digits or not; shorter input comes back whole and null
	 * gives "". With 7, "5551234567" gives "1234567" and "12345" stays "12345".
	 */
	public static String lastDigits(final String phoneNumber, final int numDigits) {
		
		String lastDigits = phoneNumber;
		
		if( lastDigits == null )
			lastDigits = "";
		else {
			final int len = lastDigits.length();
			if( len >= numDigits )
				lastDigits = lastDigits.substring(len - numDigits, len);
		}
		
		return lastDigits;
	}
	
	public static Cursor getCallLogGroupedCursor() {
		
        final String projection[] = new String[] { Calls._ID, Calls.CACHED_NAME, Calls.NUMBER, Calls.DATE, Calls.TYPE };
        
        Cursor cur = null;
        
		try {
    		// The selection closes the parenthesis the provider wraps around the where clause and
    		// appends GROUP BY number. That gives one row per number, ordered by date descending,
    		// leaving out numbers that start with a hyphen; if the provider rejects it, the query
    		// is repeated ungrouped.
    		cur = getContentResolver().query(Calls.CONTENT_URI, projection, "number not like '-%' ) GROUP BY (number", null, "date desc");
    	} catch(Exception e) {
    		
    		Logger.error("getCallLogGroupedCursor() failed, giving one more chance", e);
    		
			try {
	    		cur = getContentResolver().query(Calls.CONTENT_URI, projection, "number not like '-%'", null, "date desc");
			}
    		catch(Exception e1) {
    			Logger.error("getCallLogGroupedCursor.ICS()", e1);
    		}
    	}
		
		// A provider may also return null without throwing, so a null result gets one more
		// ungrouped query.
		if( cur == null ) {
			try {
	    		cur = getContentResolver().query(Calls.CONTENT_URI, projection, "number not like '-%'", null, "date desc");
			}
    		catch(Exception e) {
    			Logger.error("getCallLogGroupedCursor.ICS()", e);
    		}
		}
		
		return cur;
	}

	/**
	 * Contact groups with their summary counts, sorted by title; null on failure.
	 */
	public static Cursor getGroupSummaryCursor() {
		
		Cursor cur = null;
		
		try {
    		cur = getContentResolver().query(
    			Groups.CONTENT_SUMMARY_URI,
    			new String[] { Groups._ID, Groups.TITLE, Groups.SUMMARY_COUNT, Groups.SYSTEM_ID }, 
			    	null, 
			    	null, 
					Groups.TITLE + " asc"
    				);
    	} catch(Exception e) {
    		Logger.errorFormat("getPhonesCursor()", e);
    	}
    	
    	return cur;
	}
	
	/**
	 * Every phone-number data row with name, number, type and label, sorted by display name; null
	 * on failure.
	 */
	public static Cursor getPhoneNumbersCursor() {
		
		Cursor cur = null;
		
		try {
	    	String projection[] = new String[] { 
	    			Data._ID, 
	    			Data.DISPLAY_NAME, 
	    			CommonDataKinds.Phone.NUMBER, 
	    			CommonDataKinds.Phone.TYPE, 
	    			CommonDataKinds.Phone.LABEL 
	    		};

	        String where = ContactsContract.Data.MIMETYPE + "='" + Phone.CONTENT_ITEM_TYPE + "'";

	    	cur = getContentResolver().query(Data.CONTENT_URI, projection, where, null, Data.DISPLAY_NAME);
    	} catch(Exception e) {
    		Logger.errorFormat("getPhonesCursor()", e);
    	}
    	
    	return cur;
	}

	public static Cursor getSmsLogGroupedCursor() {
    	
        final String projection[] = new String[] { Sms._ID, Sms.ADDRESS, Sms.DATE, Sms.BODY, Sms.TYPE };
        Cursor cur = null;
        
		try {
    		// Uses the same grouping trick as the call log, by address, keeping rows whose type is
    		// below 3. A rejected query is retried ungrouped, but a null result is not retried.
    		cur = getContentResolver().query(CallLogHelper.smsUri, projection, "type < 3) GROUP BY ( address ", null, "date DESC");
    	} catch(Exception e) {
    		
    		Logger.warn("getSmsLogGroupedCursor(): Failed to get cursor, giving one more chance.");

    		try {
    			cur = getContentResolver().query(CallLogHelper.smsUri, projection, "type < 3", null, "date DESC");
    		}
    		catch(Exception e1) {
    			Logger.error("getSmsLogGroupedCursor", e1);
    		}
    	}
		
		return cur;
	}
	
	public static boolean isFeatureEnabled() {
		return false;
	}
}
