package fennevio.apps.blacklist.ui.renderers;

import android.view.View;
import android.widget.TextView;

import fennevio.apps.blacklist.R;

import tiny.lib.misc.app.ViewTags;

public class SimpleSpinnerRenderer$DropDownHolder extends ViewTags {

	public TextView title;
	public TextView comment;

	/**
	 * The drop-down layout must contain both R.id.title and R.id.comment.
	 */
	public SimpleSpinnerRenderer$DropDownHolder(View v) {
		super(v);

		this.title = (TextView) findView(R.id.title);
		this.comment = (TextView) findView(R.id.comment);
	}
}
