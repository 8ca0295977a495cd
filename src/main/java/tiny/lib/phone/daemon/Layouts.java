package tiny.lib.phone.daemon;

import tiny.lib.ui.R;

/**
 * Layout ids of the daemon screens.
 */
public final class Layouts {
	public static final int warning_app_item = R.layout.warning_app_item;

	private Layouts() {
	}
}
