/*
 * Visits SMS log entries. For each entry whose normalized address matches the reason, it saves an
 * SMS RawLogItem with the message body and the queue row's list, profile, cached name and group
 * key, then collects the entry so the caller can delete it from the phone log.
 */
package fennevio.apps.blacklist.actions;

import fennevio.apps.blacklist.profile.Entry;
import fennevio.apps.blacklist.db.raw.LogItemType;
import fennevio.apps.blacklist.db.raw.RawLogItem;
import fennevio.apps.blacklist.db.raw.RawPrivateQueue;
import fennevio.apps.blacklist.utils.CallLogHelper;

import tiny.lib.misc.utils.collect.Visitor;
import tiny.lib.misc.utils.collect.VisitableList;
import tiny.lib.phone.log.SmsLogEntry;

class SmsResultCallback implements Visitor< SmsLogEntry >
{
	final PrivateConversationHandler outer;
	final ActionReason action;
	final RawPrivateQueue queue;
	final VisitableList< SmsLogEntry > results;

	SmsResultCallback( PrivateConversationHandler owner, ActionReason action, RawPrivateQueue queue, VisitableList< SmsLogEntry > results )
	{
		this.outer = owner;
		this.action = action;
		this.queue = queue;
		this.results = results;
	}

	@Override
	public void accept( SmsLogEntry entry )
	{
		if( !Entry.matchesNumber( entry.getNormalizedAddress(), action ) )
			return;

		RawLogItem li = new RawLogItem();
		li.itemType = LogItemType.Sms;
		li.number = entry.getAddress();
		li.date = entry.getDate();
		li.reasonList = queue.reasonList;
		li.reasonProfile = queue.reasonProfile;
		li.cachedName = queue.cachedName;
		li.groupKey = queue.groupKey;
		// The entry's side code is converted into the message direction stored on the log row.
		li.eventType = CallLogHelper.toSmsDirection( entry.getSideCode() );
		// The body is copied so the text remains in the app's log once the phone entry is deleted.
		li.data = entry.getBody();
		li.save();

		results.add( entry );
	}
}
