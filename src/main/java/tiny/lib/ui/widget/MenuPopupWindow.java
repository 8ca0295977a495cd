/*
 * Wraps a content view in a styled PopupContentLayout inside a focusable, outside-touchable popup
 * with no background. wrapViewWithStyle sets the style before setContentView, which reads it, and
 * a style of 0 falls back to the action bar popup menu style. The two dismiss flags are read by
 * PopupContentLayout.
 */
package tiny.lib.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import tiny.lib.ui.AttrIds;

public class MenuPopupWindow extends PopupWindow {

	public MenuPopupWindow(Context context) {
		super(context);
	}

	private int styleRes;
	
	public static MenuPopupWindow wrapView(View contentView) {
		return wrapViewWithStyle(contentView, 0);
	}

	public static MenuPopupWindow wrapViewWithStyle(View contentView, int style) {
		MenuPopupWindow windowPopup = new MenuPopupWindow(contentView.getContext());
		windowPopup.styleRes = style;
		windowPopup.setContentView(contentView);
		windowPopup.setWidth(1073741824);
		windowPopup.setHeight(1073741824);
		windowPopup.setBackgroundDrawable(null);
		windowPopup.setFocusable(true);
		windowPopup.setOutsideTouchable(true);
		windowPopup.setWindowLayoutMode(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		return windowPopup;
	}
	
	boolean dismissOnBack = true;
	
	boolean dismissOnOutsideTouch = true;

	private PopupContentLayout contentLayout;

	@Override
	public void setContentView(View contentView) {
		// The container is created and styled once; later calls reuse it and drop the previous
		// content.
		if (contentLayout == null) {
			contentLayout = new PopupContentLayout(this, contentView.getContext());
			StyleUtils.initLayoutFromStyle(contentView.getContext(), styleRes != 0 ? styleRes : AttrIds.actionBarPopupMenuStyle, contentLayout);
		}
		else {
			contentLayout.removeAllViews();
		}

		// The same style-derived params are used for the content inside the container and for the
		// container itself; they must be LinearLayout params or the cast fails.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) StyleUtils.createLayoutParams(contentView.getContext(), styleRes != 0 ? styleRes : AttrIds.actionBarPopupMenuStyle);
		contentLayout.addView(contentView, layoutParams);
		contentLayout.setLayoutParams(layoutParams);

		super.setContentView(contentLayout);
	}
}
