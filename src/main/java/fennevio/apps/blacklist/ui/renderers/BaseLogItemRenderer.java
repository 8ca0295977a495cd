/*
 * Binds call and SMS log rows (RawLogItem) into a GenericEntryViewHolder, setting the title weight
 * from the read flags, an icon from the event and item type, a title and subtitle, and a date and
 * time. The title comes from a stored name, a contact found by number, or the name cached on the
 * item, in that order. When a contact is found, cachedName, cachedType and sometimes groupKey are
 * updated on the item and persisted with save(). An unread row posts a MarkReadTask, which calls
 * scheduleUpdate. scheduleUpdate queues at most one msgBindViewUpdate on the work handler, and
 * onWorkMessage turns that message into an intent sent through AppContext.
 */
package fennevio.apps.blacklist.ui.renderers;

import android.graphics.Typeface;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.db.raw.EntryType;
import fennevio.apps.blacklist.db.raw.RawLogItem;
import fennevio.apps.blacklist.phone.PhoneManager;
import fennevio.apps.blacklist.ui.base.ViewHolders.GenericEntryViewHolder;
import fennevio.apps.blacklist.utils.CallerInfo;
import fennevio.apps.blacklist.utils.PhoneUtils;

import tiny.lib.misc.AppContext;
import tiny.lib.misc.app.ItemAdapter;
import tiny.lib.misc.app.loader.Store;
import tiny.lib.misc.utils.StringUtils;

public class BaseLogItemRenderer extends AbstractTextRenderer<RawLogItem> {

	/**
	 * Public constructor
	 *
	 * @param loader {@link Store} instance
	 */
	public BaseLogItemRenderer(Store loader) {
		super(loader);
	}


	/**
	 * Only msgBindViewUpdate is handled here, by sending the intent built by
	 * PhoneManager.createIntent; every other message code goes to the superclass.
	 */
	@Override
	protected void onWorkMessage(Message msg) {
		if (msg.what == msgBindViewUpdate) {
			AppContext.sendIntent(PhoneManager.createIntent("ACTION_UPDATE_NOFTIFICATION"));

		} else
			super.onWorkMessage(msg);
	}

	/**
	 * Coalesces requests: while a msgBindViewUpdate is already queued nothing is added, so several
	 * MarkReadTasks running close together produce one delayed message, not one each.
	 */
	final void scheduleUpdate() {
		if (!getWorkHandler().hasMessages(msgBindViewUpdate))
			sendDelayed(getWorkHandler().obtainMessage(msgBindViewUpdate), 1000);
	}

	/**
	 * Shared by scheduleUpdate and onWorkMessage; a superclass message using the same code would
	 * be intercepted by onWorkMessage and never reach the superclass.
	 */
	static final int msgBindViewUpdate = 4;

	@Override protected void bindEntry(ItemAdapter<RawLogItem> adapter, RawLogItem item, int position, View view, GenericEntryViewHolder<RawLogItem> holder, int flags, int viewType) {
		//-----------------------------
		// Set proper entry typeface
		//-----------------------------

		if (item.isUnreadExists) {
			// With isUnreadExists set, the title is bold and no read task is posted.
			holder.titleView.setTypeface(Typeface.DEFAULT_BOLD);

		} else {
			// The title is bold unless isReaded and isReaddenInst are both true; isReaded is set
			// in memory before MarkReadTask is posted, and the task later clears isReaddenInst and
			// schedules the update.
			if (!item.isReaded || !item.isReaddenInst) {
				holder.titleView.setTypeface(Typeface.DEFAULT_BOLD);

				item.isReaded = true;
				post(new MarkReadTask(this, item));

				if (getWorkHandler().hasMessages(msgBindViewUpdate)) {
				}

			} else
				holder.titleView.setTypeface(Typeface.DEFAULT);
		}


		//-----------------------------
		// Select foreground icon for call/sms
		//-----------------------------
		switch (item.eventType) {
			// In each event type an Sms item gets the app's own SMS drawable and Call or any other
			// item type gets a platform call drawable; Missed Sms reuses the incoming SMS icon,
			// and event types other than these three leave the icon unchanged.
			case Incoming:
				switch (item.itemType) {
					case Sms:
						holder.setIconResource(R.drawable.ic_sms_in);
						break;

					case Call:
						holder.setIconResource(android.R.drawable.sym_call_incoming);
						break;

					default:
						holder.setIconResource(android.R.drawable.sym_call_incoming);
						break;
				}

				break;
			case Outgoing:
				switch (item.itemType) {
					case Sms:
						holder.setIconResource(R.drawable.ic_sms_out);
						break;

					case Call:
						holder.setIconResource(android.R.drawable.sym_call_outgoing);
						break;

					default:
						holder.setIconResource(android.R.drawable.sym_call_outgoing);
						break;
				}


				break;
			case Missed:
				switch (item.itemType) {
					case Sms:
						holder.setIconResource(R.drawable.ic_sms_in);
						break;

					case Call:
						holder.setIconResource(android.R.drawable.sym_call_missed);
						break;

					default:
						holder.setIconResource(android.R.drawable.sym_call_missed);
						break;
				}
				break;
		}

		//-----------------------------
		// Set title/subtitle
		//-----------------------------

		switch (item.itemType) {
			case Sms:
				// Subtitle is multi-line only when flag 4 is set

				if ((flags & 4) == 0) {
					// Marquee ellipsizing with a one-line limit keeps a long message body in a
					// single row.
					holder.subtitleView.setSingleLine(true);
					holder.subtitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					holder.subtitleView.setMaxLines(1);

				} else {
					// Multi-line mode allows up to 255 lines and clears the ellipsize a reused
					// view may still carry from the single-line branch.
					holder.subtitleView.setSingleLine(false);
					holder.subtitleView.setMaxLines(255);
					holder.subtitleView.setEllipsize(null);
				}

				// Use the stored name when present

				if (!StringUtils.isEmpty(item.noGenName)) {
					// The stored name is copied to cachedName without save(), and no contact
					// lookup or load request happens on this path; for example, name "Shop" and
					// number "555" give the title "Shop (555)" with the message body as subtitle.
					item.cachedName = item.noGenName;
					CallerInfo.toMatchKey(item.number);

					holder.setTitle(new SpannableStringBuilder().append(StringUtils.nullToEmpty(item.cachedName)).
							append(" (").
							append(StringUtils.nullToEmpty(item.number)).
							append(")"));
					holder.setSubtitle(item.data);

					break;
				} else if (hasContact(item.number)) {
					// findContact's result is null-checked even though hasContact returned true,
					// and both outcomes are handled below.
					CallerInfo contact = findContact(item.number);

					// groupKey is filled only when empty, from the contact's match key or, with no
					// contact, from a CallerInfo built from the number alone, and is saved right
					// away.
					if (StringUtils.isEmpty(item.groupKey)) {
						if (contact != null)
							item.groupKey = contact.getMatchKey();
						else
							item.groupKey = new CallerInfo(null, item.number).getMatchKey();

						item.save();
					}

					if (contact != null) {
						// When both cached fields are set, they are refreshed only if the name
						// differs, or failing that the type differs, and either change also resets
						// groupKey and saves; when either is empty, both are copied from the
						// contact and saved, with groupKey left as it is.
						if (!StringUtils.isEmpty(item.cachedName) && !StringUtils.isEmpty(item.cachedType)) {
							if (!StringUtils.isEmpty(item.cachedName) && !item.cachedName.equals(contact.displayName)) {
								item.cachedName = contact.displayName;
								item.cachedType = contact.label;
								item.groupKey = contact.getMatchKey();
								item.save();

							} else if (!StringUtils.isEmpty(item.cachedType) && !item.cachedType.equals(contact.label)) {
								item.cachedName = contact.displayName;
								item.cachedType = contact.label;
								item.groupKey = contact.getMatchKey();
								item.save();
							}

						} else {
							item.cachedName = contact.displayName;
							item.cachedType = contact.label;
							item.save();
						}

						// Only the first letter of the label is shown, and the number is the
						// contact's own; for example, name "Shop", label "Mobile" and number "555"
						// give "Shop (M 555)".
						String label = !StringUtils.isEmpty(contact.label) ? contact.label.substring(0, 1) : "";

						holder.setTitle(new SpannableStringBuilder().append(StringUtils.nullToEmpty(contact.displayName)).append(" (").
								append(StringUtils.nullToEmpty(label)).append(" ").append(StringUtils.nullToEmpty(contact.number)).append(")"));

						holder.setSubtitle(item.data);

					} else {
						// With no contact object, the bare number is the title.
						holder.setTitle(item.number);
						holder.setSubtitle(item.data);
					}

					// Loading here depends on isStale; the cached-name path below always
					// requests a load.
					if (isStale(item.number))
						requestLoad(item, position);

					break;
				}

				//-----------------------------
				// Fall back to the cached name
				//-----------------------------

				if (StringUtils.isEmpty(item.cachedName)) {
					// This point is reached only with no stored name and hasContact false; an
					// empty cachedName shows just the number.
					holder.setTitle(item.number);
					holder.setSubtitle(item.data);

				} else {
					// For example, cachedName "Shop", cachedType "Work" and number "555" give
					// "Shop (W 555)"; an empty type gives "Shop (555)".
					if (StringUtils.isEmpty(item.cachedType)) {
						holder.setTitle(new SpannableStringBuilder().append(StringUtils.nullToEmpty(item.cachedName)).
								append(" (").
								append(StringUtils.nullToEmpty(item.number)).
								append(")"));
					} else
						holder.setTitle(new SpannableStringBuilder().append(StringUtils.nullToEmpty(item.cachedName)).
								append(" (").
								append(StringUtils.nullToEmpty(item.cachedType != null && item.cachedType.length() >= 1 ? item.cachedType.substring(0, 1) : "")).
								append(" ").
								append(StringUtils.nullToEmpty(item.number)).
								append(")"));

					holder.setSubtitle(item.data);
				}

				requestLoad(item, position);
				break;

			case Call:
				//-----------------------------
				// Use the stored name when present
				//-----------------------------

				if (!StringUtils.isEmpty(item.noGenName)) {
					// Unlike the Sms branch, the copied name is saved here; the title is the
					// stored name and the subtitle is the raw number.
					item.cachedName = item.noGenName;
					CallerInfo.toMatchKey(item.number);

					item.save();

					holder.setTitle(item.noGenName);
					holder.setSubtitle(item.number);

					break;

				} else if (hasContact(item.number)) {
					// Refreshes cachedName and cachedType by the same rules as the Sms branch, but
					// the Call path never sets or changes groupKey.
					CallerInfo contact = findContact(item.number);

					if (contact != null) {
						if (!StringUtils.isEmpty(item.cachedName) && !StringUtils.isEmpty(item.cachedType)) {
							if (!StringUtils.isEmpty(item.cachedName) && !item.cachedName.equals(contact.displayName)) {
								item.cachedName = contact.displayName;

								item.cachedType = contact.label;
								item.save();

							} else if (!StringUtils.isEmpty(item.cachedType) && !item.cachedType.equals(contact.label)) {
								item.cachedName = contact.displayName;
								item.cachedType = contact.label;
								item.save();
							}

						} else {
							item.cachedName = contact.displayName;
							item.cachedType = contact.label;
							item.save();
						}

						holder.setTitle(contact.displayName);

						// The subtitle is "label: number" using the contact's number; with no
						// label it is the item's number only when numberType is Number, and
						// otherwise setSubtitle is not called.
						if (!StringUtils.isEmpty(contact.label))
							holder.setSubtitle(contact.label + ": " + contact.number);
						else if (contact.numberType == EntryType.Number)
							holder.setSubtitle(item.number);


					} else {
						// Only the title is set when no contact object is returned.
						holder.setTitle(item.number);
					}

					if (isStale(item.number))
						requestLoad(item, position);

					break;
				}

				// Fall back to the cached name
				if (StringUtils.isEmpty(item.cachedName)) {
					// Without a cached name only the title is set; with one, the subtitle is the
					// number, prefixed by the type when cachedType is set, for example "Home:
					// 555".
					holder.setTitle(item.number);
				} else {
					holder.setTitle(item.cachedName);

					if (StringUtils.isEmpty(item.cachedType))
						holder.setSubtitle(item.number);

					else
						holder.setSubtitle(item.cachedType + ": " + item.number);
				}

				requestLoad(item, position);
				break;
		}

		// Left text is the relative date from PhoneUtils.formatRelativeTime with 1000L and
		// DAY_IN_MILLIS as its resolution arguments; right text is the clock time in the device's
		// time format from DateFormat.getTimeFormat.
		holder.setDateAndTime(PhoneUtils.formatRelativeTime(adapter.getContext(), item.date, 1000L, DateUtils.DAY_IN_MILLIS, 0), DateFormat.getTimeFormat(adapter.getContext()).
				format(item.date));
	}

	/**
	 * Updates the name label for the item's number before handing the item to the superclass.
	 */
	@Override protected void onDataReady(RawLogItem item, int position) {
		showNameLabel(item.number, position);

		super.onDataReady(item, position);
	}
}
