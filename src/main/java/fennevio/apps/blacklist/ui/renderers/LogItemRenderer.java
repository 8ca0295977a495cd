/*
 * Specializes BaseLogItemRenderer to create LogItemViewHolder views and to bind every row with
 * flag bit 4 set, so SMS bodies always use the multi-line subtitle.
 */
package fennevio.apps.blacklist.ui.renderers;

import android.view.View;
import android.view.ViewGroup;

import fennevio.apps.blacklist.db.raw.RawLogItem;
import fennevio.apps.blacklist.ui.base.ViewHolders.GenericEntryViewHolder;
import fennevio.apps.blacklist.ui.base.ViewHolders.LogItemViewHolder;

import tiny.lib.misc.app.ItemAdapter;
import tiny.lib.misc.app.loader.Store;

public class LogItemRenderer extends BaseLogItemRenderer {

	public LogItemRenderer(Store loader) {
		super(loader);
	}

	/**
	 * Delegates to createLogItemHolder, which builds the holder from the adapter's context.
	 */
	@Override
	public GenericEntryViewHolder createHolder(ItemAdapter adapter, RawLogItem data, ViewGroup parent, int flags) {
		return this.createLogItemHolder(adapter, data, parent, flags);
	}

	/**
	 * The cast to C is unchecked, so a caller choosing a C that LogItemViewHolder cannot be
	 * assigned to fails with ClassCastException at its own assignment.
	 */
	public <C extends GenericEntryViewHolder<RawLogItem>> C createLogItemHolder(ItemAdapter<RawLogItem> adapter, RawLogItem data, ViewGroup parent, int flags) {
		return (C) new LogItemViewHolder<RawLogItem>(adapter.getContext(), parent, flags);
	}

	/**
	 * Bit 4 selects the base class's 255-line subtitle for Sms items; for example, flags 1 become
	 * 5 and flags 5 stay 5.
	 */
	@Override protected void bindEntry(ItemAdapter<RawLogItem> adapter, RawLogItem data, int position, View view, GenericEntryViewHolder<RawLogItem> holder, int flags, int viewType) {
		// always use the multi-line subtitle
		if ((flags & 4) == 0)
			flags = flags | 4;

		super.bindEntry(adapter, data, position, view, holder, flags, viewType);
	}
}
