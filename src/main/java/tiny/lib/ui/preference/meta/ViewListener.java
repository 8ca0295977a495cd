package tiny.lib.ui.preference.meta;

import android.view.View;

/**
 * Represents a simple listener for a specific UI element.
 */
public interface ViewListener {

	/**
	 * Called with the view on which the action occurred.
	 */
	void onViewAction(View view);
}
