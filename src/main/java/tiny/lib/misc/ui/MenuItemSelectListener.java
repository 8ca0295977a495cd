/*
 * Callback receiving the MenuItem reported as selected.
 */
package tiny.lib.misc.ui;

import android.view.MenuItem;

@Deprecated
public interface MenuItemSelectListener {
	public void onMenuItemSelected(MenuItem menuItem);
}
