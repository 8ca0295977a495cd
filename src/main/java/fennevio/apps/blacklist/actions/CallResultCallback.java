/*
 * Visits call log entries. For each entry whose normalized number matches the reason, it saves a
 * call RawLogItem that carries the queue row's list, profile, cached name and group key, then adds
 * the entry to results. The caller deletes from the phone log only the entries collected there.
 */
package fennevio.apps.blacklist.actions;

import fennevio.apps.blacklist.profile.Entry;
import fennevio.apps.blacklist.db.raw.LogItemType;
import fennevio.apps.blacklist.db.raw.RawLogItem;
import fennevio.apps.blacklist.db.raw.RawPrivateQueue;
import fennevio.apps.blacklist.utils.CallLogHelper;

import tiny.lib.misc.utils.StringUtils;
import tiny.lib.misc.utils.collect.Visitor;
import tiny.lib.misc.utils.collect.VisitableList;
import tiny.lib.phone.log.CallLogEntry;

class CallResultCallback implements Visitor< CallLogEntry >
{
	final PrivateConversationHandler outer;
	final ActionReason action;
	final RawPrivateQueue queue;
	final VisitableList< CallLogEntry > results;

	CallResultCallback( PrivateConversationHandler owner, ActionReason action, RawPrivateQueue queue, VisitableList< CallLogEntry > results )
	{
		this.outer = owner;
		this.action = action;
		this.queue = queue;
		this.results = results;
	}

	@Override
	public void accept( CallLogEntry entry )
	{
		// Non-matching entries are neither copied nor collected, so they stay in the phone log.
		if( !Entry.matchesNumber( entry.getNormalizedNumber(), action ) )
			return;

		RawLogItem li = new RawLogItem();
		li.itemType = LogItemType.Call;
		li.number = entry.getNumber();
		li.date = entry.getDate();
		li.reasonList = queue.reasonList;
		li.reasonProfile = queue.reasonProfile;
		li.cachedName = queue.cachedName;
		li.groupKey = queue.groupKey;
		// An empty noGenName leaves the field unset on the log row.
		if( !StringUtils.isEmpty( queue.noGenName ) )
			li.noGenName = queue.noGenName;
		li.eventType = CallLogHelper.toCallType( entry.getSideCode() );
		li.save();

		// The entry is collected only after its copy was saved, so a failed save keeps it out of
		// the delete list.
		results.add( entry );
	}
}
