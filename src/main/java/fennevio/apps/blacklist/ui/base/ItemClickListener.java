package fennevio.apps.blacklist.ui.base;

import android.view.View;

public interface ItemClickListener<T> {
	void onItemClick2(View v, T item);
}
