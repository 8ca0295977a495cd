/*
 * Sets up a checkbox preference's row so that, while the preference is visible and enabled, the
 * row is enabled only when the box is unchecked. Otherwise it falls back to the default notifier
 * binding, and preferences that are not checkboxes are left untouched.
 */
package fennevio.apps.blacklist.ui.fragments;

import tiny.lib.ui.preference.meta.MetaCheckBoxPreference;
import tiny.lib.ui.preference.meta.MetaPreference;
import tiny.lib.ui.preference.meta.PreferenceBinder;
import tiny.lib.ui.preference.meta.PreferenceViewHolder;

final class CheckBoxPreferenceStateUpdater implements PreferenceBinder
{
	@Override
	public void bind( MetaPreference preference, PreferenceViewHolder holder )
	{
		if( preference instanceof MetaCheckBoxPreference )
		{
			if( preference.getVisibility() == 0 && preference.isEnabled() )
			{
				// A checked box gives false here, so a checked row is shown disabled.
				holder.view.setEnabled( !( (MetaCheckBoxPreference) preference ).isChecked() );
			}
			else
			{
				MetaPreference.defaultNotifier.bind( preference, holder );
			}
		}
	}
}
