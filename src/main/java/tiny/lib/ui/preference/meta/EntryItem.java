package tiny.lib.ui.preference.meta;

/**
 * One dialog row of the list preferences: an entry and its description.
 */
class EntryItem {
	final String title;
	final String description;

	EntryItem(String title, String description) {
		this.title = title;
		this.description = description;
	}
}
