package tiny.lib.ui.preference.meta;

/**
 * Told after the user changed a preference's value.
 */
public interface OnChangedListener {
	void onChanged(MetaPreference preference);
}
