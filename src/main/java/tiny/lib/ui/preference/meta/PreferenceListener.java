package tiny.lib.ui.preference.meta;

/**
 * Represents a simple listener for a specific UI element.
 */
public interface PreferenceListener {
	/**
	 * Called with the preference on which the action occurred.
	 */
	void onPreferenceAction(MetaPreference preference);
}
