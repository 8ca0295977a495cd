/*
 * Gathers this package's string ids from R under the same names. BaseHelpActivity titles its page
 * with help_browser_title, and the three vibrate_type_label_* strings share suffixes with the seek
 * and text ids in LibraryIds.
 */
package tiny.lib.ui;

/**
 * The library's strings.
 */
public final class StringIds {
	public static final int help_browser_title = R.string.help_browser_title;
	public static final int vibrate_type_label_pause_length = R.string.vibrate_type_label_pause_length;
	public static final int vibrate_type_label_pulse_length = R.string.vibrate_type_label_pulse_length;
	public static final int vibrate_type_label_repeat_count = R.string.vibrate_type_label_repeat_count;
}
