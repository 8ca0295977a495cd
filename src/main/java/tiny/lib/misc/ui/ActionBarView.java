/*
 * Describes an action bar widget that callers fill with a menu resource, title and subtitle, icon
 * and back button, routing taps to listeners.
 */
package tiny.lib.misc.ui;

import android.view.View;

@Deprecated
public interface ActionBarView {
	void setMenu(int menuId);
	void setTitle(int titleRes);
	void setTitle(CharSequence title);
	void setSubTitle(int subTitleRes);
	void setSubTitle(CharSequence subTitle);
	/**
	 * Receives taps on the bar's menu actions.
	 */
	void setOnActionClickListener(ActionClickListener actionClickListener);
	void setIconVisible(boolean visible);
	void setTitleVisible(boolean visible);
	void setBackButtonVisible(boolean visible);
	void setOnBackClickListener(View.OnClickListener backClickListener);
	void setIcon(int iconRes);
	<T extends View> T findViewById(int id);
}
