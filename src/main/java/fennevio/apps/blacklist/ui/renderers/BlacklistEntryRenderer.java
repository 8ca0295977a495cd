/*
 * Renders blacklist entries, each a CallerInfo read from a cursor row, and filters them by text.
 * createItem and getItem move the cursor to the row and convert it through
 * PhoneLogHelper.contactFromCursor, returning an empty CallerInfo when that gives null. bindEntry
 * shows a GroupEntry with a contacts count, each rule category (such as Everyone or Restricted)
 * with a fixed localized title and description, and a plain number with the highlighted name and
 * "label: number". Both matchesFilter and the highlighting work from the adapter's filter text.
 */
package fennevio.apps.blacklist.ui.renderers;

import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.view.View;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.ui.base.ViewHolders.GenericEntryViewHolder;
import fennevio.apps.blacklist.utils.PhoneLogHelper;
import fennevio.apps.blacklist.utils.CallerInfo;
import fennevio.apps.blacklist.utils.GroupEntry;

import tiny.lib.misc.app.CursorItemFactory;
import tiny.lib.misc.app.ItemAdapter;
import tiny.lib.misc.utils.StringUtils;

public class BlacklistEntryRenderer extends HighlightingRenderer<CallerInfo> implements CursorItemFactory {

	/**
	 * Meets CursorItemFactory by delegating to getItem, so the adapter receives CallerInfo
	 * objects.
	 */
	@Override public Object createItem(Cursor cursor, int position) {
		return this.getItem(cursor, position);
	}


	/**
	 * Case-insensitive substring match on displayName or, when set, number, and an empty filter
	 * matches everything; for example, filter "ab" matches the name "Abby". displayName must be
	 * non-null whenever the filter is non-empty.
	 */
	protected boolean matchesFilter(CallerInfo data, String filterText) {
		return StringUtils.isEmpty(filterText) || data.displayName.toLowerCase().contains(filterText.toLowerCase()) || (!StringUtils.isEmpty(data.number)) &&
				data.number.toLowerCase().contains(filterText.toLowerCase());
	}

	protected void bindEntry(ItemAdapter<CallerInfo> adapter, CallerInfo data, int position, View view, GenericEntryViewHolder<CallerInfo> holder, int type, int flags) {
		// GroupEntry is checked by class before numberType, and its index field supplies the count
		// in fmt_contacts_count.
		if (data instanceof GroupEntry) {
			holder.setTitleAndSubtitle(new SpannableStringBuilder().append(adapter.getContext().getString(R.string.group)).append(": ").
					append(highlight(StringUtils.nullToEmpty(data.displayName), StringUtils.nullToEmptySequence(adapter.getFilterText()))),
					adapter.getContext().getString(R.string.fmt_contacts_count, ((GroupEntry) data).index));

		} else {
			// The five-line cap applies to every non-group entry; the rule cases below also turn
			// off single-line so their descriptions can wrap, while the default case keeps
			// whatever single-line setting the view already has.
			holder.subtitleView.setMaxLines(5);

			switch (data.numberType) {
				case InPeoples:
					holder.subtitleView.setSingleLine(false);
					holder.setTitleAndSubtitle(adapter.getContext().getString(R.string.in_peoples),
							adapter.getContext().getString(R.string.in_peoples_desc));

					break;

				case NumberLike:
					holder.subtitleView.setSingleLine(false);
					holder.setTitleAndSubtitle(adapter.getContext().getString(R.string.numberlike_number),
							adapter.getContext().getString(R.string.numberlike_number_desc));

					break;

				case InCallLogIncoming:
					holder.subtitleView.setSingleLine(false);
					holder.setTitleAndSubtitle(adapter.getContext().getString(R.string.in_call_log_incoming),
							adapter.getContext().getString(R.string.in_call_log_incoming_desc));

					break;

				case InCallLogOutgoing:
					holder.subtitleView.setSingleLine(false);
					holder.setTitleAndSubtitle(adapter.getContext().getString(R.string.in_call_log_outgoing),
							adapter.getContext().getString(R.string.in_call_log_outgoing_desc));

					break;

				case InCallLogMissed:
					holder.subtitleView.setSingleLine(false);
					holder.setTitleAndSubtitle(adapter.getContext().getString(R.string.in_call_log_missed),
							adapter.getContext().getString(R.string.in_call_log_missed_desc));

					break;


				case NotInPeoples:
					holder.subtitleView.setSingleLine(false);
					holder.setTitleAndSubtitle(adapter.getContext().getString(R.string.not_in_peoples),
							adapter.getContext().getString(R.string.not_in_peoples_desc));

					break;

				case Restricted:
					holder.subtitleView.setSingleLine(false);
					holder.setTitleAndSubtitle(adapter.getContext().getString(R.string.restricted_numbers),
							adapter.getContext().getString(R.string.restricted_numbers_desc));

					break;

				case Unknown:
					holder.subtitleView.setSingleLine(false);
					holder.setTitleAndSubtitle(adapter.getContext().getString(R.string.unknown_numbers),
							adapter.getContext().getString(R.string.unknown_numbers_desc));

					break;

				case Everyone:
					holder.subtitleView.setSingleLine(false);
					holder.setTitleAndSubtitle(adapter.getContext().getString(R.string.everyone),
							adapter.getContext().getString(R.string.everyone_desc));

					break;

				// This case casts to GroupEntry, so a Group-typed entry that is not a GroupEntry
				// throws ClassCastException; its prefix is the literal "Group: " and not the
				// string resource.
				case Group:
					holder.subtitleView.setSingleLine(false);
					holder.setTitleAndSubtitle(new SpannableStringBuilder().append("Group: ").
							append(highlight(data.displayName, adapter.getFilterText())),
							adapter.getContext().getString(R.string.fmt_contacts_count, ((GroupEntry) data).index));

					break;

				// For example, name "Shop", label "Mobile" and number "555" give title "Shop" and
				// subtitle "Mobile: 555" with the matches highlighted; a null label gives ": 555".
				default:
					holder.setTitleAndSubtitle(highlight(data.displayName, adapter.getFilterText()),
							new SpannableStringBuilder().append(StringUtils.nullToEmpty(data.label)).
									append(": ").
									append(highlight(data.number, adapter.getFilterText())));

					break;
			}
		}
	}

	/**
	 * Positions the cursor itself, so callers need not move it first, and never returns null.
	 */
	public CallerInfo getItem(Cursor cursor, int position) {
		cursor.moveToPosition(position);

		CallerInfo info = PhoneLogHelper.contactFromCursor(cursor);

		if (info == null)
			return new CallerInfo();

		return info;
	}


}
