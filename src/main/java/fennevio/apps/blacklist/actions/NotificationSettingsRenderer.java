/*
 * Fills the two hooks that SimpleSpinnerRenderer leaves to subclasses. It reads the item's name
 * field directly, unlike the chain renderer, which goes through a nested record.
 */
package fennevio.apps.blacklist.actions;

import fennevio.apps.blacklist.db.raw.RawNotificationSettings;
import fennevio.apps.blacklist.ui.renderers.SimpleSpinnerRenderer;
import fennevio.apps.blacklist.ui.renderers.SimpleSpinnerRenderer.DropDownHolder;
import fennevio.apps.blacklist.ui.renderers.SimpleSpinnerRenderer.ViewHolder;

import tiny.lib.misc.app.ItemAdapter;

/**
 * Shows each notification style's name in the spinner row and its drop-down.
 */
class NotificationSettingsRenderer extends SimpleSpinnerRenderer< RawNotificationSettings >
{
	@Override
	protected void bindViewHolder( ItemAdapter< RawNotificationSettings > adapter, RawNotificationSettings item, ViewHolder holder )
	{
		holder.setText( holder.title, item.name );
	}

	@Override
	protected void bindDropDownHolder( ItemAdapter< RawNotificationSettings > adapter, RawNotificationSettings item, DropDownHolder holder )
	{
		holder.setText( holder.title, item.name );
		// Only the title is used. The drop-down's comment view is hidden so each row shows a
		// single line.
		holder.setVisible( holder.comment, false );
	}
}
