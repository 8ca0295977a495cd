/*
 * Callback that receives the clicked view together with its typed item.
 */
package fennevio.apps.blacklist.ui.base;

import android.view.View;

public interface ItemClickListener<T> {
	void onItemClick(View v, T item);
}
