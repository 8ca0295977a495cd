/*
 * Connects the help WebView to its activity: each finished page's title becomes the action bar
 * subtitle.
 */
package tiny.lib.ui.widget;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class HelpWebViewClient extends WebViewClient {
	final BaseHelpActivity helpActivity;

	HelpWebViewClient(BaseHelpActivity helpActivity) {
		this.helpActivity = helpActivity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		helpActivity.applySubtitle(view.getTitle());
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("help://")) {
			helpActivity.loadUri(Uri.parse(url));
		}
		else {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			helpActivity.startActivity(Intent.createChooser(intent, null));
		}
		return true;
	}
}
