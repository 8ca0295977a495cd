/*
 * Wraps a MetaPreference in a vertical LinearLayout between one-pixel header and footer views. It
 * copies the preference's current visibility and registers itself with the preference through
 * setWrapper.
 */
package tiny.lib.ui.preference.meta;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import tiny.lib.misc.ui.LayoutBuilder;

/**
 * Stacks an optional header, the preference and a footer vertically.
 */
class PreferenceWrapper extends LinearLayout {

	private View preferenceView;

	private View footerView;

	public PreferenceWrapper(Context context, MetaPreference preference,
			View footerView, View headerView) {
		super(context);

		preferenceView = preference;
		this.footerView = footerView;

		setVisibility(preference.getVisibility());
		preference.setWrapper(this);

		setOrientation(VERTICAL);

		// Header and footer are one pixel high.
		if (headerView != null) {
			addView(headerView, LayoutBuilder.createLinear(LayoutBuilder.MATCH_PARENT, 1).get());
		}

		addView(preference, LayoutBuilder.createLinear(LayoutBuilder.MATCH_PARENT,
				LayoutBuilder.WRAP_CONTENT).get());

		// Unlike the header, the footer has no null check, so a footer view must always be
		// supplied.
		addView(footerView, LayoutBuilder.createLinear(LayoutBuilder.MATCH_PARENT, 1).get());
	}
}
