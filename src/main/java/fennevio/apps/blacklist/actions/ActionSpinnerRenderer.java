/*
 * Fills the two bind hooks of SimpleSpinnerRenderer for ActionChain items. Both hooks read the
 * name from the item's nested chain record.
 */
package fennevio.apps.blacklist.actions;

import fennevio.apps.blacklist.profile.ActionChain;
import fennevio.apps.blacklist.ui.renderers.SimpleSpinnerRenderer;
import fennevio.apps.blacklist.ui.renderers.SimpleSpinnerRenderer.DropDownHolder;
import fennevio.apps.blacklist.ui.renderers.SimpleSpinnerRenderer.ViewHolder;

import tiny.lib.misc.app.ItemAdapter;

/**
 * Shows each chain's name in the spinner row and its drop-down.
 */
class ActionSpinnerRenderer extends SimpleSpinnerRenderer< ActionChain >
{
	@Override
	protected void bindViewHolder( ItemAdapter< ActionChain > adapter, ActionChain item, ViewHolder holder )
	{
		holder.setText( holder.title, item.chain.name );
	}

	@Override
	protected void bindDropDownHolder( ItemAdapter< ActionChain > adapter, ActionChain item, DropDownHolder holder )
	{
		holder.setText( holder.title, item.chain.name );
		// Chains carry no comment text, so the drop-down's comment view is hidden.
		holder.setVisible( holder.comment, false );
	}
}
