/*
 * Picks a tooltip background drawable from the tooltip position alone; the alignment argument does
 * not affect the result.
 */
package tiny.lib.ui.widget;

import tiny.lib.ui.DrawableIds;

class DefaultTooltipBackgroundProvider implements TooltipBackgroundProvider {
	@Override
	public int resolveBackground(TooltipPosition position, Alignment alignment) {

		int bgResId;

		switch (position) {
			case UpLeft: {
				bgResId=DrawableIds.bg_tip_up_left;
			}
			break;
			case UpCenter: {
				bgResId=DrawableIds.bg_tip_up_center;
			}
			break;
			case UpRight: {
				bgResId=DrawableIds.bg_tip_up_right;
			}
			break;
			case DownLeft: {
				bgResId=DrawableIds.bg_tip_down_left;
			}
			break;
			case DownCenter: {
				bgResId=DrawableIds.bg_tip_down_center;
			}
			break;
			case DownRight: {
				bgResId=DrawableIds.bg_tip_down_right;
			}
			break;
			// CenterFloating, UpFloating and DownFloating, the positions not listed above, all get
			// the floating background.
			default: {
				bgResId=DrawableIds.bg_tip_floating;
			}
			break;
		}
		return bgResId;
	}
}
