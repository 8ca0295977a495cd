/*
 * Maps a tooltip position and text alignment to a background drawable resource id.
 */
package tiny.lib.ui.widget;

public interface TooltipBackgroundProvider {
	int resolveBackground(TooltipPosition tooltipPosition, Alignment textAlignment);
}
