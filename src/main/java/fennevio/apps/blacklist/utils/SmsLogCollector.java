/*
 * Visitor over the SMS log that finds messages whose normalized address matches one target value.
 * Each match becomes a RawLogItem carrying the message body, which is saved. The message is then
 * added to the results list that the caller afterwards deletes from the SMS store.
 */
package fennevio.apps.blacklist.utils;

import fennevio.apps.blacklist.profile.Entry;
import fennevio.apps.blacklist.db.raw.LogItemType;
import fennevio.apps.blacklist.db.raw.RawLogItem;
import tiny.lib.misc.utils.collect.Visitor;
import tiny.lib.misc.utils.collect.VisitableList;
import tiny.lib.phone.log.SmsLogEntry;

final class SmsLogCollector implements Visitor<SmsLogEntry> {

    SmsLogCollector(final boolean byProfile, final int profileId, final String number,
                    final CallerInfo contact, final VisitableList<SmsLogEntry> results) {
        this.byProfile = byProfile;
        this.profileId = profileId;
        this.number = number;
        this.contact = contact;
        this.results = results;
    }

    @Override
    public void accept(SmsLogEntry entry) {
        // Uses the same two modes as the call visitor: suffix matching with the configured
        // comparison value for phone numbers, and case-insensitive equality otherwise.
        boolean match = byProfile
                ? Entry.suffixMatch(profileId, number, entry.getNormalizedAddress())
                : Entry.equalsIgnoreCase(number, entry.getNormalizedAddress());

        if(match) {

            RawLogItem i = new RawLogItem();
            i.itemType = LogItemType.Sms;
            i.number = entry.getAddress();
            i.date = entry.getDate();
            i.reasonList = null;
            i.reasonProfile = null;
            // No cached name is recorded for messages; the grouping key below still links matches
            // to the contact or the target number.
            i.cachedName = null;
            i.groupKey = (contact != null ? contact.getMatchKey() : CallerInfo.toMatchKey(number));
            i.eventType = CallLogHelper.toSmsDirection(entry.getSideCode());
            i.data = entry.getBody();

            // There is no addToLog flag here, so every match is stored before it is collected for
            // deletion.
            i.save();

            results.add(entry);
        }
    }

    final boolean byProfile;
    final int profileId;
    final String number;
    final CallerInfo contact;
    final VisitableList<SmsLogEntry> results;
}
