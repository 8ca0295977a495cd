package tiny.lib.ui.preference.widgets;

/**
 * Owner of the regex and HTML token lists; nothing in this code base calls a member of it.
 */
class RegexEditor {
}
