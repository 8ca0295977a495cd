/*
 * Gives views a long-press tooltip, shown as a short toast next to the view.
 */
package tiny.lib.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class Tooltips {

	public static void setTooltip(View v, CharSequence text) {
		v.setOnLongClickListener(new TooltipLongClickListener(text));
	}

	static boolean showTooltip(View v, CharSequence text) {
		// Empty text returns false, leaving the long click unconsumed.
		if (!TextUtils.isEmpty(text)) {
			int[] screenPos = new int[2];
			Rect displayFrame = new Rect();
			v.getLocationOnScreen(screenPos);
			v.getWindowVisibleDisplayFrame(displayFrame);

			Context context = v.getContext();
			int width = v.getWidth();
			int height = v.getHeight();
			int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
			// Holds a 48 dp threshold, not a screen height: views starting within it get the toast
			// below them, and all others get it above.
			int screenHeight = (int) (48 * context.getResources().getDisplayMetrics().density);
			Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
			if (screenPos[1] < screenHeight) {
				// The x offset moves the horizontally centered toast to the view's middle.
				// Example: a screen 1080 wide and a view at 900 that is 100 wide give 950 - 540 =
				// 410.
				toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, screenPos[0] + width / 2 - screenWidth / 2, screenPos[1] - displayFrame.top + height);
			} else {
				toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, screenPos[0] + width / 2 - screenWidth / 2, displayFrame.bottom - screenPos[1]);
			}

			toast.show();

			return true;
		}
		return false;
	}

}
