/*
 * Visitor over the phone's call log that finds entries whose normalized number matches one target
 * value. Each match becomes a RawLogItem, which is saved when addToLog is set. The entry is then
 * added to the shared results list, which the caller later uses to delete those rows from the call
 * log.
 */
package fennevio.apps.blacklist.utils;

import fennevio.apps.blacklist.profile.Entry;
import fennevio.apps.blacklist.db.raw.LogItemType;
import fennevio.apps.blacklist.db.raw.RawLogItem;
import tiny.lib.misc.utils.collect.Visitor;
import tiny.lib.misc.utils.collect.VisitableList;
import tiny.lib.phone.log.CallLogEntry;

final class CallLogCollector implements Visitor<CallLogEntry> {

    CallLogCollector(final boolean byProfile, final int profileId, final String number,
                     final CallerInfo contact, final boolean addToLog, final VisitableList<CallLogEntry> results) {
        this.byProfile = byProfile;
        this.profileId = profileId;
        this.number = number;
        this.contact = contact;
        this.addToLog = addToLog;
        this.results = results;
    }

    @Override
    public void accept(CallLogEntry entry) {
        // The caller sets byProfile to true only when the target is a non-empty phone number; any
        // other value falls back to case-insensitive equality.
        boolean match = byProfile
                ? Entry.suffixMatch(profileId, number, entry.getNormalizedNumber())
                : Entry.equalsIgnoreCase(number, entry.getNormalizedNumber());

        if(match) {

            RawLogItem i = new RawLogItem();
            i.itemType = LogItemType.Call;
            i.number = entry.getNumber();
            i.date = entry.getDate();
            i.reasonList = null;
            i.reasonProfile = null;
            i.cachedName = entry.getName();
            // The grouping key comes from the resolved contact when one was found; otherwise it is
            // derived from the target number, so all matches for one target share a key.
            i.groupKey = (contact != null ? contact.getMatchKey() : CallerInfo.toMatchKey(number));
            i.eventType = CallLogHelper.toCallType(entry.getSideCode());

            // When saving is switched off, the entry is still collected below and is therefore
            // still deleted by the caller.
            if (addToLog)
                i.save();

            results.add(entry);
        }
    }

    final boolean byProfile;
    final int profileId;
    final String number;
    final CallerInfo contact;
    final boolean addToLog;
    final VisitableList<CallLogEntry> results;
}
