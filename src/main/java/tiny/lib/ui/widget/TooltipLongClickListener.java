/*
 * Long-click handler that shows its stored text as a tooltip and returns whether one was shown.
 */
package tiny.lib.ui.widget;

import android.view.View;

final class TooltipLongClickListener implements View.OnLongClickListener {

	final CharSequence text;

	TooltipLongClickListener(CharSequence text) {
		this.text = text;
	}

	@Override
	public boolean onLongClick(View v) {
		return Tooltips.showTooltip(v, text);
	}

}
