/*
 * Lists nine tooltip placements: six edge-anchored ones and three floating ones.
 */
package tiny.lib.ui.widget;

public enum TooltipPosition {
	UpLeft,
	UpRight,
	UpCenter,
	DownLeft,
	DownRight,
	DownCenter,
	CenterFloating,
	UpFloating,
	DownFloating
}
