/*
 * Shows the target view only while a MetaCheckBoxPreference is checked, and otherwise hides it
 * with GONE so it takes no space. A hidden or disabled checkbox hands the binding to the default
 * notifier, and other preferences are ignored.
 */
package tiny.lib.ui.preference.meta;

import android.view.View;

final class CheckBoxVisibilityBinder implements PreferenceBinder {

	@Override
	public void bind(MetaPreference preference, PreferenceViewHolder target) {
		if (preference instanceof MetaCheckBoxPreference) {
			if (preference.getVisibility() != View.VISIBLE
					|| !preference.isEnabled()) {
				MetaPreference.defaultNotifier.bind(preference, target);
				return;
			}

			MetaCheckBoxPreference ep = (MetaCheckBoxPreference) preference;

			target.view.setVisibility(ep.isChecked() ? View.VISIBLE
					: View.GONE);
		}
	}

}
