/*
 * Renders RawSmsTemplate items by their text in both the closed spinner and the drop-down, and
 * hides the drop-down's comment line.
 */
package fennevio.apps.blacklist.actions;

import fennevio.apps.blacklist.db.raw.RawSmsTemplate;
import fennevio.apps.blacklist.ui.renderers.SimpleSpinnerRenderer;
import fennevio.apps.blacklist.ui.renderers.SimpleSpinnerRenderer.DropDownHolder;
import fennevio.apps.blacklist.ui.renderers.SimpleSpinnerRenderer.ViewHolder;

import tiny.lib.misc.app.ItemAdapter;

class SmsTemplateRenderer extends SimpleSpinnerRenderer< RawSmsTemplate >
{
	@Override
	protected void bindViewHolder( ItemAdapter< RawSmsTemplate > adapter, RawSmsTemplate item, ViewHolder holder )
	{
		holder.setText( holder.title, item.text );
	}

	@Override
	protected void bindDropDownHolder( ItemAdapter< RawSmsTemplate > adapter, RawSmsTemplate item, DropDownHolder holder )
	{
		holder.setText( holder.title, item.text );
		holder.setVisible( holder.comment, false );
	}

	/**
	 * Every item reports id 0, so the adapter's ids do not tell templates apart.
	 */
	public int getItemId( ItemAdapter< RawSmsTemplate > adapter, RawSmsTemplate item, int position )
	{
		return 0;
	}

	@Override
	public int getViewTypeCount( ItemAdapter< RawSmsTemplate > adapter )
	{
		// A single view type lets any row's view be reused for any other row.
		return 1;
	}

}
