package tiny.lib.ui.preference.meta;

/**
 * Listener slot of MetaListDescPreference; it is only stored.
 */
public interface OnListItemClickListener {
}
