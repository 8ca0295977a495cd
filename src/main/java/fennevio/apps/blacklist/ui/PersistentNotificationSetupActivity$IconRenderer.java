package fennevio.apps.blacklist.ui;

import android.view.View;
import android.view.ViewGroup;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.notifications.NotifyIcon;
import tiny.lib.misc.app.ItemAdapter;
import tiny.lib.misc.app.ItemRenderer;

/** Renderer to show small notification icon.
 *
 */
class PersistentNotificationSetupActivity$IconRenderer implements ItemRenderer<NotifyIcon>
{
	/**
	 * Inflates without attaching to the parent. The ViewHolder is built here so bindView can get
	 * it back with fromView.
	 */
	@Override
	public View createView( final ItemAdapter<NotifyIcon> sourceAdapter,
										    NotifyIcon data,
										    ViewGroup parent,
										    final int position )
	{
		return new PersistentNotificationSetupActivity$IconRenderer$ViewHolder(
				sourceAdapter.getInflater().inflate( R.layout.simple_icon_layout, parent, false ) ).root;
	}

	/**
	 * Only the icon resource is bound. The view must come from createView so its ViewHolder exists.
	 */
	@Override
	public void bindView( 	final ItemAdapter<NotifyIcon> sourceAdapter,
											NotifyIcon data,
											int position,
											View view,
											int viewType,
											final int colorStateListPosition )
	{
		( (PersistentNotificationSetupActivity$IconRenderer$ViewHolder)
				PersistentNotificationSetupActivity$IconRenderer$ViewHolder.fromView( view ) ).iconView
				.setImageResource( data.resId );
	}

	@Override
	public int getViewTypeCount( final ItemAdapter<NotifyIcon> sourceAdapter )
	{
		return 1;
	}

	/**
	 * There is a single row type, so this stays 0, below getViewTypeCount() == 1.
	 */
	@Override
	public int getItemViewType( final ItemAdapter<NotifyIcon> sourceAdapter, NotifyIcon data, int position )
	{
		return 0;
	}
}
