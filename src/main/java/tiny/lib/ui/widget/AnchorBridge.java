package tiny.lib.ui.widget;

/**
 * Registered with the WebView under the script name anchorGetter.
 */
class AnchorBridge {
	final HelpActivity2 activity;

	AnchorBridge(HelpActivity2 helpActivity) {
		activity = helpActivity;
	}
}
