package tiny.lib.ui.preference.meta;

import android.view.View;

/**
 * One binding made by addWidgetBinding: the view and the binder that updates it.
 */
public class PreferenceViewHolder {
	public final MetaPreference preference;
	public final View view;
	public final PreferenceBinder binder;

	public PreferenceViewHolder(MetaPreference preference, View view, PreferenceBinder binder) {
		this.preference = preference;
		this.view = view;
		this.binder = binder;
	}
}
