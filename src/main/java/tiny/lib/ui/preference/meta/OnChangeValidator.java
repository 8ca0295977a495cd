package tiny.lib.ui.preference.meta;

/**
 * Asked before a user change is applied; false rejects the new value.
 */
public interface OnChangeValidator {
	boolean validate(MetaPreference preference, Object newValue);
}
