/*
 * Renders a mixed log of call and message entries, both TimedEntry, with a title, a relative time
 * and a clock time, plus a type icon. bindEntry sends ProfileEntry items down the call path and
 * NamedProfile items down the message path; other kinds bind nothing. Message rows show a contact
 * name once one is stored under the number, and onDataReady fills that store by looking up the
 * item's number before the superclass handler runs. matchesFilter also consults the stored contact
 * name, so a contact name can match only once it has been stored.
 */
package fennevio.apps.blacklist.ui.renderers;

import android.provider.CallLog;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.ui.base.ViewHolders.GenericEntryViewHolder;
import fennevio.apps.blacklist.utils.ProfileEntry;
import fennevio.apps.blacklist.utils.CallerInfo;
import fennevio.apps.blacklist.utils.NamedProfile;
import fennevio.apps.blacklist.utils.PhoneUtils;
import fennevio.apps.blacklist.utils.TimedEntry;

import tiny.lib.misc.app.ItemAdapter;
import tiny.lib.misc.utils.StringUtils;

public class MixedLogRenderer extends AbstractNamedRenderer<TimedEntry>
{
    @Override
    protected void bindEntry(ItemAdapter<TimedEntry> adapter, TimedEntry item, int position, View view, GenericEntryViewHolder<TimedEntry> holder, int level, int flags)
    {
        if (item instanceof ProfileEntry)
            bindCallEntry(adapter, (ProfileEntry) item, holder);
        else if (item instanceof NamedProfile)
            bindSmsEntry(adapter, (NamedProfile) item, holder, position);
    }

    private void bindSmsEntry(ItemAdapter<TimedEntry> adapter, NamedProfile item, GenericEntryViewHolder<TimedEntry> holder, int position)
    {
        switch (item.type)
        {
            // inbox message
            case 1:
            {
                holder.setIconResource(R.drawable.ic_sms_in);
                break;
            }
            // sent message
            case 2:
            {
                holder.setIconResource(R.drawable.ic_sms_out);
                break;
            }
            default:
            {
                holder.setIconResource(R.drawable.ic_sms);
                break;
            }
        }

        // With a stored contact, its display name is the title when it is non-empty and the raw
        // number otherwise, and a reload is requested only when the stored value is stale. Without
        // one, the number is shown and a lookup is always requested.
        if (hasContact(item.number))
        {
            CallerInfo cInfo= findContact(item.number);
            if (cInfo != null && !StringUtils.isEmpty(cInfo.displayName))
            {
                holder.setTitle(highlight(cInfo.displayName, adapter.getFilterText()));
                holder.setSubtitle(item.description);
                item.displayName = cInfo.number;
            }
            else
            {
                holder.setTitle(highlight(item.number, adapter.getFilterText()));
                holder.setSubtitle(item.description);
            }

            if (isStale((Object) item.number))
                requestLoad(item, position);
        }
        else
        {
            holder.setTitle(highlight(item.number, adapter.getFilterText()));
            holder.setSubtitle(item.description);
            requestLoad(item, position);
        }

        // The second value uses the device's 12- or 24-hour time format.
        holder.setDateAndTime(
                PhoneUtils.formatRelativeTime(adapter.getContext(), item.timestamp, DateUtils.SECOND_IN_MILLIS, DateUtils.DAY_IN_MILLIS, 0),
                DateFormat.getTimeFormat(adapter.getContext()).format(item.timestamp));
    }

    private void bindCallEntry(ItemAdapter<TimedEntry> adapter, ProfileEntry item, GenericEntryViewHolder<TimedEntry> holder)
    {
        holder.setTitleAndSubtitle(highlight(item.displayName, adapter.getFilterText()), highlight(item.number, adapter.getFilterText()));

        holder.setDateAndTime(PhoneUtils.formatRelativeTime(adapter.getContext(), item.timestamp, DateUtils.SECOND_IN_MILLIS, DateUtils.DAY_IN_MILLIS, 0),
                DateFormat.getTimeFormat(adapter.getContext()).format(item.timestamp));

        // Call types other than these three set no icon here.
        switch (item.type)
        {
            case CallLog.Calls.INCOMING_TYPE:
                holder.setIconResource(android.R.drawable.sym_call_incoming);
                break;

            case CallLog.Calls.OUTGOING_TYPE:
                holder.setIconResource(android.R.drawable.sym_call_outgoing);
                break;

            case CallLog.Calls.MISSED_TYPE:
                holder.setIconResource(android.R.drawable.sym_call_missed);
                break;
        }
    }

    @Override
    protected boolean matchesFilter(TimedEntry item, String filter)
    {
        // An empty filter, or a filter found in the entry's own display name, passes at once;
        // otherwise the stored contact name is tried, then the number. For example, filter "ann"
        // on display name "Bob" passes if the contact name is "Anna"; failing that, it passes only
        // if the number contains "ann".
        if (!StringUtils.isEmpty(filter) &&
            (StringUtils.isEmpty(item.displayName) || !item.displayName.toLowerCase().contains(filter.toLowerCase())))
        {
            CallerInfo cInfo= findContact(item.number);
            if (cInfo != null && !StringUtils.isEmpty(cInfo.displayName))
            {
                if (cInfo.displayName.toLowerCase().contains(filter.toLowerCase()))
                    return true;
            }

            if (StringUtils.isEmpty(item.number) || !item.number.toLowerCase().contains(filter.toLowerCase()))
                return false;
        }

        return true;
    }

    @Override
    protected void onDataReady(TimedEntry item, int position)
    {
        showNameLabel(item.number, position);
        super.onDataReady(item, position);
    }
}
