/*
 * Holds one SMS row read from the Telephony SMS provider. fromCursor copies the columns into
 * fields and maps the message type to a CallSide. When the row has no address, it looks up the
 * thread's recipient ids and resolves each one, keeping several results in addresses or a single
 * one in address. isEqual then matches a phone number against every resolved address, or against
 * the lazily normalized single address.
 */
package tiny.lib.phone.log;

import android.database.Cursor;
import android.provider.Telephony.Sms;

import java.util.ArrayList;

import tiny.lib.log.Logger;
import tiny.lib.misc.utils.StringUtils;
import tiny.lib.phone.number.PhoneEntry;
import tiny.lib.phone.number.PhoneNumbers;
import tiny.lib.phone.c.CallSide;
import tiny.lib.phone.utils.PhoneBookUtils;

public class SmsLogEntry implements PhoneEntry, LogEntry {

    private int entryId;
    private String address;
    private long date;
    private CallSide side;
    private int status;
    private boolean read;
    private String body;
    private String subject;
    private long dateSent;
    private String cachedNormalizedAddress;
    /**
     * Used only to find the thread's recipients when the message row itself has no address.
     */
    private int threadId;
    
    /**
     * Reads only the first row and closes the cursor. The result is null when there is no cursor
     * or it has no rows.
     */
    public static SmsLogEntry loadById(final int id) {
        SmsLogEntry entry = null;
        final Cursor cur = PhoneBookUtils.getSmsLogCursorById(id);
        if (cur != null) {
            if (cur.moveToFirst()) {
                entry = SmsLogEntry.fromCursor(cur);
            }
            cur.close();
        }
        return entry;
    }

    public static SmsLogEntry fromCursor(final Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            final SmsLogEntry entry = new SmsLogEntry();
            entry.address = cursor.getString(cursor.getColumnIndexOrThrow(Sms.ADDRESS));
            entry.date = cursor.getLong(cursor.getColumnIndexOrThrow(Sms.DATE));
            entry.read = cursor.getInt(cursor.getColumnIndexOrThrow(Sms.READ)) != 0;
            // DATE_SENT may be absent, in which case getColumnIndex returns -1; dateSent then
            // falls back to the receive date.
            final int dateSentIndex = cursor.getColumnIndex(Sms.DATE_SENT);
            if (dateSentIndex >= 0) {
                entry.dateSent = cursor.getLong(dateSentIndex);
            } else {
                entry.dateSent = entry.date;
            }
            final int side = cursor.getInt(cursor.getColumnIndexOrThrow(Sms.TYPE));
            entry.threadId = cursor.getInt(cursor.getColumnIndexOrThrow(Sms.THREAD_ID));
            // Outbox and sent both become Outgoing, and unknown types become Incoming. getSideCode
            // maps only Incoming back to INBOX and every other side, including Draft, Failed and
            // Queued, to SENT.
            switch(side) {
                case Sms.MESSAGE_TYPE_INBOX:
                    entry.side = CallSide.Incoming;
                    break;
                case Sms.MESSAGE_TYPE_OUTBOX:
                case Sms.MESSAGE_TYPE_SENT:
                    entry.side = CallSide.Outgoing;
                    break;
                case Sms.MESSAGE_TYPE_DRAFT:
                    entry.side = CallSide.Draft;
                    break;
                case Sms.MESSAGE_TYPE_FAILED:
                    entry.side = CallSide.Failed;
                    break;
                case Sms.MESSAGE_TYPE_QUEUED:
                    entry.side = CallSide.Queued;
                    break;
                default:
                    entry.side = CallSide.Incoming;
            }
            // No address on the message itself: resolve it from the thread's recipients
            if (StringUtils.isEmpty(entry.address)) {
                try {
                    // The thread row's recipient_ids is a space-separated list of ids. For
                    // example, "3 7" leads to two lookups, and each found address is normalized
                    // and collected in order.
                    final Cursor threadCursor = PhoneBookUtils.getThreadCursor(entry.threadId);
                    final ArrayList<String> storableAddresses = new ArrayList<String>();
                    if (threadCursor != null) {
                        if (threadCursor.moveToFirst()) {
                            final String recipientIds = threadCursor.getString(threadCursor.getColumnIndexOrThrow("recipient_ids"));
                            final String[] recipientsArray = StringUtils.splitRegex(" ", recipientIds);
                            for (final String recipientId: recipientsArray) {
                                Cursor c = null;
                                try {
                                    // A bad id or a failed lookup for one recipient is only
                                    // logged. The finally block closes that recipient's cursor,
                                    // and the loop goes on with the next id.
                                    c = PhoneBookUtils.getSmsDraftCursor(Integer.parseInt(recipientId));
                                    if (c != null) {
                                        if (c.moveToFirst()) {
                                            final String canonicalAddress = PhoneNumbers.normalize(c.getString
                                                    (c.getColumnIndexOrThrow("address")));
                                            storableAddresses.add(canonicalAddress);
                                        }
                                    }
                                } catch (final Exception e) {
                                    Logger.d("SmsLogEntry", "getCanonicalAddress()", e);
                                } finally {
                                    if (c != null) {
                                        c.close();
                                    }
                                }
                            }
                        }
                        threadCursor.close();
                    }
                    // Two or more results fill addresses and leave address empty, one result goes
                    // into address, and none sets address to null. For example, if ids "3 7"
                    // resolve to a and b, addresses is [a, b] and getAddress returns a.
                    if (storableAddresses.size() > 1) {
                        entry.addresses = storableAddresses;
                    } else {
                        entry.address = !storableAddresses.isEmpty() ? storableAddresses.get(0) : null;
                    }
                } catch (final Exception e) {
                    // Any other failure during the thread lookup is logged, and the entry keeps
                    // its empty address.
                    Logger.d("SmsLogEntryfromCursor", e);
                }
            }
            // These columns are read after address resolution and use getColumnIndexOrThrow, so a
            // missing column throws out of fromCursor.
            entry.entryId = cursor.getInt(cursor.getColumnIndexOrThrow(Sms._ID));
            entry.body = cursor.getString(cursor.getColumnIndexOrThrow(Sms.BODY));
            entry.status = cursor.getInt(cursor.getColumnIndexOrThrow(Sms.STATUS));
            entry.subject = cursor.getString(cursor.getColumnIndexOrThrow(Sms.SUBJECT));
            return entry;
        }
        return null;
    }
    
    SmsLogEntry() {
    }

    @Override
    public String toString() {
        // The body is cut to at most its first 10 characters to keep log output short.
        return String.format("{%s:%s {id: %s, number: %s, side: %s, status: %s, body: %s}}",
                 "SmsLogEntry", hashCode(), entryId, address, side, status, body != null? body.substring(0, body.length() > 10 ? 10 : body.length()) : "null");
    }

    public long getDate() {
        return date;
    }

    public String getBody() {
        return body;
    }

    @Override
    public boolean isEqual(final String phone) {
        // With several recipients, each stored address (already normalized) is compared in turn,
        // and the first match wins. A null phone is passed on to isSameNumber rather than rejected
        // early as on the single-address path.
        if (addresses != null) {
            for (final String address : addresses) {
                if (PhoneNumbers.isSameNumber(address, phone)) {
                    return true;
                }
            }
            return false;
        }
        return phone == null ? false : PhoneNumbers.isSameNumber(getNormalizedAddress(), phone);
    }

    @Override
    public int getId() {
        return entryId;
    }

    /**
     * Non-null only when a thread lookup found two or more recipients; isEqual and getAddress
     * check it to choose the multi-recipient path.
     */
    private ArrayList<String> addresses;

    public String getAddress() {
        // For a message with several recipients, the first resolved recipient stands for the whole
        // message.
        return addresses != null ? addresses.get(0) : address;
    }

    public String getNormalizedAddress() {
        // Computed once from getAddress and reused, so a multi-recipient entry caches the
        // normalized form of its first recipient.
        return cachedNormalizedAddress == null ? (cachedNormalizedAddress = PhoneNumbers.normalize(getAddress())) : cachedNormalizedAddress;
    }

    public int getSideCode() {
        // side is always set by fromCursor; an entry built only by the constructor would throw
        // NullPointerException here.
        switch (side) {
            case Incoming:
                return Sms.MESSAGE_TYPE_INBOX;
            default:
                return Sms.MESSAGE_TYPE_SENT;
        }
    }

}
