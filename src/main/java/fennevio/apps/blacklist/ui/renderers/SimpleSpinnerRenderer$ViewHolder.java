package fennevio.apps.blacklist.ui.renderers;

import android.view.View;
import android.widget.TextView;

import fennevio.apps.blacklist.R;

import tiny.lib.misc.app.ViewTags;

public class SimpleSpinnerRenderer$ViewHolder extends ViewTags {

	public TextView title;

	/**
	 * The closed spinner layout only needs an R.id.title view.
	 */
	public SimpleSpinnerRenderer$ViewHolder(View v) {
		super(v);

		this.title = (TextView) findView(R.id.title);
	}
}
