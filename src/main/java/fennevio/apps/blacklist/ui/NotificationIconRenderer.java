/*
 * Renders notification icons as single-type list rows holding an icon and an optional label.
 * createView inflates the row and creates a Holder for it, which bindView expects to find again
 * through ViewTags.
 */
package fennevio.apps.blacklist.ui;

import android.view.View;
import android.view.ViewGroup;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.notifications.NotifyIcon;
import fennevio.apps.blacklist.ui.NotificationSettingsActivity.Holder;
import tiny.lib.misc.app.ItemAdapter;
import tiny.lib.misc.app.ItemRenderer;
import tiny.lib.misc.app.ViewTags;

class NotificationIconRenderer implements ItemRenderer<NotifyIcon> {

	/**
	 * The same label is shown on every row, not a per-icon text.
	 */
	private final String	label;

	public NotificationIconRenderer(String label) {
		this.label = label;
	}

	@Override
	public View createView(final ItemAdapter<NotifyIcon> adapter, final NotifyIcon item, ViewGroup parent, final int position) {
		View v = adapter.getInflater().inflate(R.layout.notification_icon_item, parent, false);
		new Holder(v);
		return v;
	}

	@Override
	public void bindView(final ItemAdapter<NotifyIcon> adapter, final NotifyIcon item, final int position, View itemView, int itemWidth, int itemHeight) {
		Holder holder = (Holder) ViewTags.getHolder(itemView);

		// Bit 1 of itemHeight picks the layout. When it is clear (e.g. 0 or 1), the label shows
		// and no minimum height applies. When it is set (e.g. 2 or 3), the title is hidden and the
		// row keeps a minimum height of 50.
		if ((itemHeight & 2) == 0) {
			holder.showText(holder.titleView, label);
			holder.root.setMinimumHeight(0);
		} else {
			holder.setVisible(holder.titleView, false);
			holder.root.setMinimumHeight(50);
		}

		holder.iconView.setImageResource(item.resId);
	}

	@Override
	public int getViewTypeCount(ItemAdapter<NotifyIcon> adapter) {
		return 1;
	}

	@Override
	public int getItemViewType(ItemAdapter<NotifyIcon> adapter, NotifyIcon item, int position) {
		return 0;
	}
}
