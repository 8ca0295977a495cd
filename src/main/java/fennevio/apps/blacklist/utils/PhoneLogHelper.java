/*
 * Moves call and SMS records that match blacklist rules out of the system logs into the app's own
 * log, puts stored items back into the system logs, and reads contacts and log rows into lists for
 * display. The apply and collect methods scan a system log and let a visitor record each match as
 * a RawLogItem. They then pass the matched entries to a batched delete by row id. Inserted call
 * rows can be linked to a raw contact. Whether the call log supports that column is probed once
 * and cached, and number-to-contact lookups are cached in a static map.
 */
package fennevio.apps.blacklist.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.provider.Telephony.Sms;

import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.profile.Entry;
import fennevio.apps.blacklist.profile.EntryList;
import fennevio.apps.blacklist.actions.ActionReason;
import fennevio.apps.blacklist.db.raw.EntryType;
import fennevio.apps.blacklist.db.raw.RawLogItem;
import fennevio.apps.blacklist.phone.PhoneManager;
import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;
import tiny.lib.misc.utils.ReadOnlyList;
import tiny.lib.misc.utils.StringUtils;
import tiny.lib.misc.utils.collect.VisitableArrayList;
import tiny.lib.phone.log.CallLogEntry;
import tiny.lib.phone.log.LogEntry;
import tiny.lib.phone.log.SmsLogEntry;
import tiny.lib.phone.utils.PhoneBookUtils;
import tiny.lib.phone.utils.SmsContract;
import tiny.lib.sorm.QueryBuilder;
import tiny.lib.sorm.QueryParams;
import tiny.lib.sorm.cursor.CloseableList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhoneLogHelper {

    /**
     * Scans every call-log row, then every SMS row. For each number that a rule in entryList
     * matches, all log entries for that number are collected into the app's log and removed from
     * the system log.
     */
    static public void applyRulesToLogs(EntryList entryList) {

        ReadOnlyList<Entry> entries = entryList.getAll();

        Cursor cursor = PhoneUtils.getCallLogCursor(null, true);
        if(cursor != null && cursor.moveToFirst()) {
            do {
                try {
                    int colNumber = cursor.getColumnIndexOrThrow(Calls.NUMBER);
                    String number = cursor.getString(colNumber);

                    // The rules are tested against the ActionReason built from the number. Its
                    // number field, not the raw column value, is then used for the contact lookup
                    // and the collection pass.
                    ActionReason actionReason = PhoneManager.createInfo(number);
                    CallerInfo contact = PhoneUtils.lookupCallerInfo(actionReason.number);

                    // Each matching rule starts a collection pass. An exception for one row is
                    // caught below and logged, so the scan continues with the next row.
                    for(int i = 0; i < entryList.getAll().size(); i++) {
                        Entry e = entries.get(i);
                        if(e.matches(actionReason)) {
                            collectCallMatches(contact, actionReason.number, true);
                        }
                    }

                } catch(Exception e) {
                    Logger.error("Error getting contact", e);
                }
            } while(cursor.moveToNext());
        }

        // The cursor is closed whether or not it had rows; a null cursor skips both the scan and
        // the close.
        if(cursor != null) {
            cursor.close();
        }

        // The same variable is reused for the SMS pass, which mirrors the call pass but reads the
        // address column.
        cursor = PhoneUtils.getSmsLogCursor(null, true);
        if(cursor != null && cursor.moveToFirst()) {
            do {
                try {
                    int index = cursor.getColumnIndexOrThrow(Sms.ADDRESS);
                    String number = cursor.getString(index);

                    ActionReason actionReason = PhoneManager.createInfo(number);
                    CallerInfo contact = PhoneUtils.lookupCallerInfo(actionReason.number);

                    for(int i = 0; i < entryList.getAll().size(); i++) {
                        Entry e = entries.get(i);
                        if(e.matches(actionReason)) {
                            collectSmsMatches(contact, actionReason.number, true);
                        }
                    }

                } catch(Exception e) {
                    Logger.error("Error getting contact", e);
                }
            } while (cursor.moveToNext());
        }
        if(cursor != null) {
            cursor.close();
        }
    }

    // ================================================================

    // misc

    static private synchronized boolean hasRawContactIdColumn() {
        // rawContactIdSupported stays null until the first probe, after which the cached answer is
        // returned. The method is synchronized, so concurrent first callers do not probe twice.
        // The query selects _ID = 0 only to obtain the call-log column set. Any failure, including
        // a null cursor, is cached as FALSE and is not retried.
        if(rawContactIdSupported == null) {
            try {
                Cursor cursor = AppContext.getContentResolver().query(Calls.CONTENT_URI, null, Calls._ID + " = 0", null, null);
                int column = cursor.getColumnIndex("raw_contact_id");
                cursor.close();
                rawContactIdSupported = column >= 0 ? Boolean.TRUE : Boolean.FALSE;
                Logger.info("CALL_LOG raw_contact_id present=" + rawContactIdSupported);
            } catch(Exception e) {
                Logger.error("CALL_LOG test exception: ", e);
                rawContactIdSupported = Boolean.FALSE;
            }
        }
        return rawContactIdSupported;
    }

    /**
     * Returns -1 when the number is special, no raw contact is found, or anything throws. The
     * caller attaches the id only when it is positive.
     */
    static private long lookupRawContactId(String number) {
        long rawContactId = -1;
        try {
            ContentResolver resolver = AppContext.getContentResolver();

            // check for special numbers
            if(number.length() == 0 || number.equals("-1") || number.equals("-2")) {
                rawContactId = -1;
            } else {

                Cursor cursor;

                // Cached results include -1 for numbers without a contact, so repeated misses also
                // skip both provider queries.
                Long l = contactIdCache.get(number);
                if(l != null) {
                    rawContactId = l;

                } else {
                    // lookup contact in contacts db by phone number
                    Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
                    // PhoneLookup yields the aggregated contact id. The second query below maps
                    // that id to raw contacts.
                    cursor = resolver.query(uri, new String[]{PhoneLookup._ID}, null, null, null);
                    if(cursor.moveToFirst()) {

                        long personId = cursor.getLong(cursor.getColumnIndex(PhoneLookup._ID));
                        cursor.close();

                        // Only the first raw-contact row is used; sort order is null, so which one
                        // comes first depends on the provider. If none exists, the id stays -1 and
                        // that value is cached.
                        cursor = resolver.query(RawContacts.CONTENT_URI,
                                new String[]{RawContacts._ID}, RawContacts.CONTACT_ID + "=?", new String[]{String.valueOf(personId)}, null);
                        if(cursor.moveToFirst()) {
                            // key = number, value = raw contact id
                            rawContactId = cursor.getLong(cursor.getColumnIndex(RawContacts._ID));
                        }
                    } else {
                        rawContactId = -1;
                    }
                    // The result is cached only when closing the cursor succeeds; if the close
                    // throws, the computed id is still returned but is not cached.
                    try {
                        cursor.close();
                        contactIdCache.put(number, rawContactId);
                    } catch(Exception ignored) {
                    }
                }
            }
        } catch(Exception e) {
            // Any failure in either query also yields -1, and nothing is cached in that case.
            rawContactId = -1;
        }
        return rawContactId;
    }

    // ================================================================

    // api

    static public boolean insertCallLogEntry(String number, long timestamp, int duration, int callType) {

        // Writes one row into the system call log, returning false after logging if the provider
        // insert throws. The cached-name fields are left blank, and NEW is set to 1.
        try {
            ContentResolver resolver = AppContext.getContentResolver();
            ContentValues values = new ContentValues(9);

            values.put(Calls.NUMBER, number);
            values.put(Calls.DATE, timestamp);
            values.put(Calls.DURATION, duration);
            values.put(Calls.TYPE, callType);
            values.put(Calls.NEW, 1);
            values.put(Calls.CACHED_NAME, "");
            values.put(Calls.CACHED_NUMBER_TYPE, 0);
            values.put(Calls.CACHED_NUMBER_LABEL, "");

            // raw_contact_id is added only when the probe found the column and the lookup returned
            // a positive id; otherwise the row carries no contact link.
            if(hasRawContactIdColumn()) {
                long rawContactId = lookupRawContactId(number);
                if(rawContactId > 0) {
                    values.put("raw_contact_id", rawContactId);
                }
            }

            resolver.insert(Calls.CONTENT_URI, values);
            return true;

        } catch(Exception e) {
            Logger.error("Can't inject call", e);
            return false;
        }
    }

    /**
     * Writes one message row through smsUri with address, date, body and box type. A false result
     * means the insert threw and the error was logged.
     */
    static public boolean insertSmsEntry(String number, long timestamp, String message, int type) {
        try {
            ContentResolver resolver = AppContext.getContentResolver();
            ContentValues values = new ContentValues(4);

            values.put(Sms.ADDRESS, number);
            values.put(Sms.DATE, timestamp);
            values.put(Sms.BODY, message);
            values.put(Sms.TYPE, type);

            resolver.insert(smsUri, values);
            return true;

        } catch(Exception e) {
            Logger.error("Can't inject sms", e);
            return false;
        }
    }

    static public void insertRawLogItem(RawLogItem rawItem) {
        // Maps the stored event type to both a call type and an SMS box before the item kind is
        // checked. For example, Missed becomes MISSED_TYPE for a call but INBOX for a message. Any
        // other event type gives a call MISSED_TYPE and leaves the SMS box at its INBOX initial
        // value.
        int callType = Calls.INCOMING_TYPE, smsType = Sms.MESSAGE_TYPE_INBOX;
        switch(rawItem.eventType) {
            case Incoming:
                callType = Calls.INCOMING_TYPE;
                smsType = Sms.MESSAGE_TYPE_INBOX;
                break;
            case Outgoing:
                callType = Calls.OUTGOING_TYPE;
                smsType = Sms.MESSAGE_TYPE_SENT;
                break;
            case Missed:
                callType = Calls.MISSED_TYPE;
                smsType = Sms.MESSAGE_TYPE_INBOX;
                break;
            default:
                callType = Calls.MISSED_TYPE;
                break;
        }

        // Item kinds other than Call and Sms insert nothing. Reinserted calls always get duration
        // 0, and the boolean results of the insert helpers are not checked.
        switch(rawItem.itemType) {
            case Call:
                insertCallLogEntry(rawItem.number, rawItem.date, 0, callType);
                break;
            case Sms:
                insertSmsEntry(rawItem.number, rawItem.date, rawItem.data, smsType);
                break;
        }
    }

    // ================================================================

    // actionReason

    static public void collectSmsMatches(final CallerInfo contact, final String number, final boolean addToLog) {

        AppContext.getContentResolver();

        // choose the comparison mode by whether the value is a phone number
        boolean byProfile = !StringUtils.isEmpty(number) && PhoneUtils.isPhoneNumber(number);
        // profileId is the configured digit-comparison value that the visitor hands to
        // Entry.suffixMatch. It is read even when byProfile is false.
        int profileId = Config.getNumberDigitComparison();

        // The visitor fills this list with every matched message. SmsLogCollector takes no
        // addToLog flag and saves each match.
        VisitableArrayList<SmsLogEntry> results = new VisitableArrayList<SmsLogEntry>();

        // iterate sms log
        CloseableList<SmsLogEntry> smsEntries = PhoneBookUtils.createSmsLogLoader();
        smsEntries.visit(new SmsLogCollector(byProfile, profileId, number, contact, results));

        // The loader is closed before deletion, so the delete runs only after the whole log has
        // been visited and the list is complete.
        smsEntries.close();

        // Every matched message is removed from the SMS store in batches of row ids.
        deleteSmsEntries(results);
    }

    /**
     * Follows the same flow as collectSmsMatches, but for the call log. Here addToLog is passed
     * through, so saving to the app log can be switched off; matched rows are deleted either way.
     */
    static public void collectCallMatches(final CallerInfo contact, final String number, final boolean addToLog) {

        AppContext.getContentResolver();

        // choose the comparison mode by whether the value is a phone number
        boolean byProfile = !StringUtils.isEmpty(number) && PhoneUtils.isPhoneNumber(number);
        int profileId = Config.getNumberDigitComparison();

        VisitableArrayList<CallLogEntry> results = new VisitableArrayList<CallLogEntry>();

        // iterate call log
        CloseableList<CallLogEntry> callEntries = PhoneBookUtils.createCallLogLoader();
        callEntries.visit(new CallLogCollector(byProfile, profileId, number, contact, addToLog, results));

        callEntries.close();

        deleteCallEntries(results);
    }

    // ================================================================

    // Lists

    static public CallerInfo contactFromCursor(Cursor cursor) {
        // Builds a CallerInfo from the current row of a phone-number cursor. It returns null
        // instead of throwing when a column is missing or unreadable, which lets callers skip bad
        // rows.
        try {
            int type = cursor.getInt(cursor.getColumnIndexOrThrow(CommonDataKinds.Phone.TYPE));
            String label = cursor.getString(cursor.getColumnIndexOrThrow(CommonDataKinds.Phone.LABEL));
            // Without a custom label, the system resources' text for the numeric phone type is
            // used.
            if(label == null) {
                label = CommonDataKinds.Phone.getTypeLabel(Resources.getSystem(), type, label).toString();
            }

            CallerInfo contact = new CallerInfo(
                    cursor.getString(cursor.getColumnIndexOrThrow(CommonDataKinds.Phone.DISPLAY_NAME)),
                    cursor.getString(cursor.getColumnIndexOrThrow(CommonDataKinds.Phone.NUMBER)),
                    label,
                    cursor.getInt(cursor.getColumnIndexOrThrow(CommonDataKinds.Phone._ID)));

            contact.fromContacts = true;

            return contact;
        } catch(Exception e) {
            return null;
        }
    }

    /**
     * Appends one CallerInfo per readable phone-number row. Rows that yield null are skipped, and
     * existing list contents are kept.
     */
    static public void fillContacts(ArrayList<CallerInfo> contacts) {

        Cursor cursor = PhoneUtils.getPhoneNumbersCursor();
        if(cursor != null && cursor.moveToFirst()) {
            do {
                try {
                    CallerInfo contact = contactFromCursor(cursor);
                    if(contact != null) {
                        contacts.add(contact);
                    }
                } catch(Exception e) {
                    Logger.error("Error getting contact", e);
                }
            } while(cursor.moveToNext());
        }
        if(cursor != null) {
            cursor.close();
        }
    }

    /**
     * Appends one ProfileEntry per row of the grouped call-log cursor, taking the cached name,
     * number, date and call type. Rows that throw are logged and skipped.
     */
    static public void fillCallLog(ArrayList<TimedEntry> list) {

        Cursor cursor = PhoneUtils.getCallLogGroupedCursor();
        if(cursor != null && cursor.moveToFirst()) {
            do {
                try {
                    ProfileEntry e = new ProfileEntry();
                    e.displayName = cursor.getString(cursor.getColumnIndexOrThrow(Calls.CACHED_NAME));
                    e.number = cursor.getString(cursor.getColumnIndexOrThrow(Calls.NUMBER));
                    e.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow(Calls.DATE));
                    e.type = cursor.getInt(cursor.getColumnIndexOrThrow(Calls.TYPE));
                    e.numberType = EntryType.Number;
                    // fromContacts is set to true for every call-log row, whether or not a contact
                    // was resolved.
                    e.fromContacts = true;
                    list.add(e);
                } catch(Exception e) {
                    Logger.error("fillCallsLogGroupedArray()", e);
                }
            } while(cursor.moveToNext());
        }
        if(cursor != null) {
            cursor.close();
        }
    }

    /**
     * Reads the same fields as fillCallLog, but from getCallLogCursor rather than the grouped
     * cursor.
     */
    static public void fillFilteredCallLog(ArrayList<TimedEntry> list) {

        Cursor cursor = PhoneUtils.getCallLogCursor(null, true);
        if(cursor != null && cursor.moveToFirst()) {
            do {
                try {
                    ProfileEntry e = new ProfileEntry();
                    e.displayName = cursor.getString(cursor.getColumnIndexOrThrow(Calls.CACHED_NAME));
                    e.number = cursor.getString(cursor.getColumnIndexOrThrow(Calls.NUMBER));
                    e.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow(Calls.DATE));
                    e.type = cursor.getInt(cursor.getColumnIndexOrThrow(Calls.TYPE));
                    e.numberType = EntryType.Number;
                    e.fromContacts = true;
                    list.add(e);
                } catch(Exception e) {
                    Logger.error("fillCallsLogGroupedArray()", e);
                }
            } while(cursor.moveToNext());
        }
        if(cursor != null) {
            cursor.close();
        }
    }

    /**
     * Appends one NamedProfile per row of the SMS log cursor, with the message body stored as its
     * description.
     */
    static public void fillSmsLog(ArrayList<TimedEntry> items) {

        Cursor cursor = PhoneUtils.getSmsLogCursor(null, true);
        if(cursor != null && cursor.moveToFirst()) {
            do {
                try {
                    NamedProfile e = new NamedProfile();
                    e.number = cursor.getString(cursor.getColumnIndexOrThrow(Sms.ADDRESS));
                    e.description = cursor.getString(cursor.getColumnIndexOrThrow(Sms.BODY));
                    e.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow(Sms.DATE));
                    e.type = cursor.getInt(cursor.getColumnIndexOrThrow(Sms.TYPE));
                    e.numberType = EntryType.Number;
                    e.fromContacts = true;

                    items.add(e);

                } catch(Exception e) {
                    Logger.error("initCallLogList()", e);
                }
            } while(cursor.moveToNext());
        }
        if(cursor != null) {
            cursor.close();
        }
    }

    static public void fillSmsLogAll(ArrayList<TimedEntry> items) {
        // Reads the same fields as fillSmsLog, but from the grouped SMS cursor.
        Cursor cursor = PhoneUtils.getSmsLogGroupedCursor();
        if(cursor != null && cursor.moveToFirst()) {
            do {
                try {
                    NamedProfile e = new NamedProfile();
                    e.number = cursor.getString(cursor.getColumnIndexOrThrow(Sms.ADDRESS));
                    e.description = cursor.getString(cursor.getColumnIndexOrThrow(Sms.BODY));
                    e.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow(Sms.DATE));
                    e.type = cursor.getInt(cursor.getColumnIndexOrThrow(Sms.TYPE));
                    e.numberType = EntryType.Number;
                    e.fromContacts = true;

                    items.add(e);

                } catch(Exception e) {
                    Logger.error("initCallLogList()", e);
                }
            } while(cursor.moveToNext());
        }
        if(cursor != null) {
            cursor.close();
        }
    }

    // ================================================================

    // DB delete

    private static int bulkDeleteEntries(final Uri uri, final List<? extends LogEntry> entries) {
        // Splits the entries into groups of batchSize ids and issues one delete per group,
        // returning the sum of the row counts the provider reports. For example, 25 entries
        // produce three builders holding 10, 10 and 5 _id equality terms joined by OR, so three
        // delete calls run. An empty list creates no builder and returns 0.
        ArrayList<QueryBuilder> queryBuilders = new ArrayList<QueryBuilder>();
        int batchSize = 10;
        int queryIndex = 0;
        int entryIndex = 0;
        QueryBuilder queryBuilder;
        entries.size();
        Logger.info("PhoneMiscUtils.bachDelete(): total entries to delete: %s", entries.size());
        for(LogEntry e : entries) {
            // An entryIndex of 0 starts a new builder and opens its group. Later entries in the
            // same batch are ORed onto the builder at queryIndex, which is always the most
            // recently added one.
            if(entryIndex == 0) {
                queryBuilder = new QueryBuilder();
                queryBuilders.add(queryBuilder);
                queryBuilder.openGroup();
            } else {
                queryBuilder = queryBuilders.get(queryIndex);
                queryBuilder.or();
            }
            queryBuilder.whereEquals("_id", e.getId());
            entryIndex++;
            // When a batch fills, the counters roll over so that the next entry opens a fresh
            // builder, which keeps each where clause to at most ten terms.
            if(entryIndex == batchSize) {
                queryIndex++;
                entryIndex = 0;
            }
        }
        int total = 0;
        final ContentResolver cr = AppContext.getContentResolver();
        for(QueryBuilder qb : queryBuilders) {
            // closeGroup pairs with the openGroup called when the builder was created, so each
            // where clause is one parenthesized OR group.
            final QueryParams queryParams = qb.closeGroup().build();
            Logger.error("PhoneMiscUtils.bachDelete(): request: %s", queryParams.where);
            int r = cr.delete(uri, queryParams.where, queryParams.args);
            total += r;
        }
        Logger.info("PhoneMiscUtils.bachDelete(): deleted: %s", total);
        return total;
    }

    public static int deleteSmsEntries(final List<? extends LogEntry> entries) {
        return bulkDeleteEntries(SmsContract.CONTENT_URI, entries);
    }

    public static int deleteCallEntries(final List<? extends LogEntry> entries) {
        return bulkDeleteEntries(Calls.CONTENT_URI, entries);
    }

    // ================================================================

    private static Boolean rawContactIdSupported;
    /**
     * smsUri is used only for inserts; deletes go through SmsContract.CONTENT_URI.
     */
    static private final Uri smsUri = Uri.parse("content://sms");
    /**
     * Maps a number to its raw contact id, with -1 recorded for numbers that have no contact.
     */
    static private HashMap<String, Long> contactIdCache = new HashMap<String, Long>();
}
