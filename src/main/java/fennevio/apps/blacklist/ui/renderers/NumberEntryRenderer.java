/*
 * Renders one blacklist entry as a title and subtitle chosen by the entry's raw type. Most types
 * pair the stored name with a fixed description string or with a format filled in from the raw
 * number. Only Number entries with a generated name look up caller info: they show the contact's
 * display name once it is stored, and otherwise show the raw name while starting a lookup. Types
 * not handled in the switch leave the holder untouched.
 */
package fennevio.apps.blacklist.ui.renderers;

import android.text.SpannableStringBuilder;
import android.view.View;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.profile.Entry;
import fennevio.apps.blacklist.ui.base.ViewHolders.GenericEntryViewHolder;
import fennevio.apps.blacklist.utils.CallerInfo;

import tiny.lib.misc.app.ItemAdapter;
import tiny.lib.misc.utils.StringUtils;

public class NumberEntryRenderer extends AbstractTextRenderer<Entry>
{
    @Override
    protected void bindEntry(ItemAdapter<Entry> adapter, Entry item, int position, View view, GenericEntryViewHolder<Entry> holder, int level, int flags)
    {
        switch (item.raw.type)
        {
        case NumberLike:
            holder.setTitleAndSubtitle(item.raw.name, adapter.getContext().getString(R.string.numberlike_number));
            break;

        case InPeoples:
            holder.setTitleAndSubtitle(item.raw.name, adapter.getContext().getString(R.string.in_peoples_desc));
            break;

        case NotInPeoples:
            holder.setTitleAndSubtitle(item.raw.name, adapter.getContext().getString(R.string.not_in_peoples_desc));
            break;

        // A name the user set (isGenName false) is shown as it is, next to the number, with no
        // contact lookup.
        case Number:
            if(!item.raw.isGenName)
                holder.setTitleAndSubtitle(item.raw.name, item.raw.number);
            else
            {
                if (hasContact(item.raw.number))
                {
                    CallerInfo info = findContact(item.raw.number);
                    // A stored entry whose value is null falls back to the raw name and number.
                    if (info != null)
                    {
                        // A non-empty label is put in front of the number, so label "Mobile" and
                        // number "555" give the subtitle "Mobile :555"; with no label, the plain
                        // number is used.
                        if (!StringUtils.isEmpty(info.label))
                        {
                            SpannableStringBuilder ssb = new SpannableStringBuilder();
                            ssb.append(StringUtils.nullToEmpty(info.label)).append(" :").append(StringUtils.nullToEmpty(item.raw.number));
                            holder.setTitleAndSubtitle(info.displayName, ssb);
                        }
                        else
                            holder.setTitleAndSubtitle(info.displayName, item.raw.number);
                    }
                    else
                        holder.setTitleAndSubtitle(item.raw.name, item.raw.number);
                }
                else
                {
                    holder.setTitleAndSubtitle(item.raw.name, item.raw.number);

                    // showNameLabel runs the caller-info lookup right here during binding and
                    // stores the result under the number that hasContact checks; a load is then
                    // requested for the item as well.
                    if (item.raw.isGenName && !hasContact(item.raw.number))
                    {
                        showNameLabel(item.raw.number, position);
                        requestLoad(item, position);
                    }
                }
            }
            break;

        case Group:
            holder.setTitleAndSubtitle(item.raw.name, adapter.getContext().getString(R.string.fmt_group, item.raw.number));
            break;

        case InCallLogIncoming:
            holder.setTitleAndSubtitle(item.raw.name, adapter.getContext().getString(R.string.in_call_log_incoming));
            break;

        case InCallLogOutgoing:
            holder.setTitleAndSubtitle(item.raw.name, adapter.getContext().getString(R.string.in_call_log_outgoing));
            break;

        case InCallLogMissed:
            holder.setTitleAndSubtitle(item.raw.name, adapter.getContext().getString(R.string.in_call_log_missed));
            break;

        case Wildcard:
            holder.setTitleAndSubtitle(item.raw.name, adapter.getContext().getString(R.string.fmt_wildcard, item.raw.number));
            break;

        case Restricted:
            holder.setTitleAndSubtitle(item.raw.name, adapter.getContext().getString(R.string.restricted_numbers_desc));
            break;

        case Unknown:
            holder.setTitleAndSubtitle(item.raw.name, adapter.getContext().getString(R.string.unknown_numbers_desc));
            break;

        case Everyone:
            holder.setTitleAndSubtitle(item.raw.name, adapter.getContext().getString(R.string.everyone));
            break;

        default:
            break;
        }
    }
}
