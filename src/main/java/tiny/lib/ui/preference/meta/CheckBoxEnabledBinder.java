/*
 * Ties a target view's enabled state to whether a MetaCheckBoxPreference is checked. If the
 * checkbox is hidden or disabled, the default notifier binds instead. Other preference types are
 * left alone.
 */
package tiny.lib.ui.preference.meta;

import android.view.View;

final class CheckBoxEnabledBinder implements PreferenceBinder {

	@Override
	public void bind(MetaPreference preference, PreferenceViewHolder target) {

		if (preference instanceof MetaCheckBoxPreference) {
			MetaCheckBoxPreference ep = (MetaCheckBoxPreference) preference;

			if (ep.getVisibility() != View.VISIBLE || !ep.isEnabled()) {
				MetaPreference.defaultNotifier.bind(preference, target);
				return;
			}

			target.view.setEnabled(ep.isChecked());
		}
	}

}
