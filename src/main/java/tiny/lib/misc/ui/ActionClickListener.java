/*
 * Callback handed the MenuItem of an action that was tapped.
 */
package tiny.lib.misc.ui;

import android.view.MenuItem;

@Deprecated
public interface ActionClickListener {
	public void onActionClick(MenuItem item);
}
