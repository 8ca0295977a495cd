package tiny.lib.ui.preference.widgets;

/**
 * 
 * Value range of a time seek bar.
 *
 */
public enum SeekUnit {
	/**
	 * Seconds up to minutes.
	 */
	SecToMin,
	/**
	 * Minutes up to hours.
	 */
	MinToHour
}
