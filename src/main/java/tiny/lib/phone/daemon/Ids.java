package tiny.lib.phone.daemon;

import tiny.lib.ui.R;

/**
 * View ids of the daemon screens.
 */
public final class Ids {
	public static final int content = R.id.content;
	public static final int image = R.id.image;
	public static final int text1 = R.id.text1;
	public static final int text2 = R.id.text2;

	private Ids() {
	}
}
