package tiny.lib.ui.preference.meta;

/**
 * The bound view follows the preference: shown while it is shown, enabled while it is enabled.
 */
public class DefaultNotifier implements PreferenceBinder {

	@Override
	public void bind(MetaPreference preference, PreferenceViewHolder target) {
		target.view.setVisibility(preference.getVisibility());
		target.view.setEnabled(preference.isEnabled());
	}
}
