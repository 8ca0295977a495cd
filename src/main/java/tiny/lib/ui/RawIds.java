package tiny.lib.ui;

/**
 * The library's raw help pages.
 */
public final class RawIds {
	public static final int head_appendix = R.raw.head_appendix;
	public static final int help_not_found = R.raw.help_not_found;
}
