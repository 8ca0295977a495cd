/*
 * Behaves exactly as EntryClickListener, but can only be constructed for a MetaListDescPreference.
 */
package tiny.lib.ui.preference.meta;

final class DescEntryClickListener extends EntryClickListener {

	DescEntryClickListener(MetaListDescPreference preference) {
		super(preference);
	}
}
