package tiny.lib.ui.preference.widgets;

import android.text.Spanned;

/**
 * Implementations turn plain text into styled text for display.
 */
public interface SpannedFormatter {

	/**
	 * Format text to formatted span.
	 * @param text text to process
	 * @return formatted span
	 */
	Spanned format(String text);

}
