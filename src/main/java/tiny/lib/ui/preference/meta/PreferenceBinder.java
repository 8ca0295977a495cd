package tiny.lib.ui.preference.meta;

/**
 * Mirrors a preference's state onto a bound view. Called on every change of the preference's value,
 * enabled state or visibility.
 */
public interface PreferenceBinder {
	void bind(MetaPreference preference, PreferenceViewHolder target);
}
