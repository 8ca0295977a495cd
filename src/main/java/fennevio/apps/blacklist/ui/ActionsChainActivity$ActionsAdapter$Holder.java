package fennevio.apps.blacklist.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fennevio.apps.blacklist.R;
import tiny.lib.misc.app.ViewTags;

/**
 * Caches a row's title and the frame that holds the action-specific view.
 */
class ActionsChainActivity$ActionsAdapter$Holder extends ViewTags {
	ViewGroup frame;
	TextView title;

	public ActionsChainActivity$ActionsAdapter$Holder(View view) {
		super(view);

		title = (TextView) findView(R.id.title);
		frame = (ViewGroup) findView(R.id.frame);
	}
}
