/*
 * Receiver that MenuItemImpl notifies when title, checked, visible, enabled or icon change, plus
 * refresh requests.
 */
package tiny.lib.misc.ui;

import android.graphics.drawable.Drawable;

@Deprecated
public interface MenuItemCallback {
	void refresh();
	void setTitle(String title);
	void setChecked(boolean checked);
	void setVisible(boolean visible);
	void setEnabled(boolean enabled);
	void setIcon(Drawable icon);
}
