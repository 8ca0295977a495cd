/*
 * Renders each notification settings record as a generic entry row. The row shows the record's
 * name as its title and an edit icon in the first advanced slot; everything else is left to
 * EntryRenderer.
 */
package fennevio.apps.blacklist.ui;

import android.view.View;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.db.raw.RawNotificationSettings;
import fennevio.apps.blacklist.ui.base.ViewHolders.GenericEntryViewHolder;
import fennevio.apps.blacklist.ui.renderers.EntryRenderer;
import tiny.lib.misc.app.ItemAdapter;

class NotificationSettingsRenderer extends EntryRenderer<RawNotificationSettings> {

	@Override
	protected void bindEntry(ItemAdapter<RawNotificationSettings> adapter, RawNotificationSettings item, int position, View view, GenericEntryViewHolder<RawNotificationSettings> holder, int itemWidth, int itemHeight) {
		holder.setTitle(item.name);
		holder.setAdvanced1Icon(R.drawable.ic_edit);
	}

}
