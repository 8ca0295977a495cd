package tiny.lib.ui.widget;

import android.webkit.JavascriptInterface;

/**
 * Registered with the WebView under the script name anchorGetter.
 */
class AnchorBridge {
	final BaseHelpActivity activity;

	AnchorBridge(BaseHelpActivity helpActivity) {
		activity = helpActivity;
	}

	/**
	 * The anchor of the page being loaded (the part after '#'), or null.
	 */
	@JavascriptInterface
	public String getAnchorName() {
		return activity.anchor;
	}
}
