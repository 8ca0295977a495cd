/*
 * Shows bundled HTML help pages in a WebView: the URI's host names a raw resource and its fragment
 * names an anchor. onCreate prepares the WebView, registers the anchor bridge as anchorGetter and
 * a client that sends link clicks back to loadUri, then loads the launching intent's URI.
 * resolveHelpHtml finds the resource and renderPage injects the head appendix and an onload hook;
 * the anchor field is the state shared with the bridge.
 */
package tiny.lib.ui.widget;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Locale;

import tiny.lib.log.Logger;
import tiny.lib.misc.annotations.FragmentLayout;
import tiny.lib.misc.annotations.ViewInject;
import tiny.lib.misc.app.ExActivity;
import tiny.lib.misc.utils.MarketUtils;
import tiny.lib.misc.utils.ResourceUtils;
import tiny.lib.misc.utils.StringUtils;
import tiny.lib.ui.RawIds;
import tiny.lib.ui.StringIds;

@FragmentLayout(layout = "R.layout.help_activity")
public class BaseHelpActivity extends ExActivity {

	public static Intent createIntent(Uri data) {
		Intent createIntent = MarketUtils.intentFor(BaseHelpActivity.class);
		createIntent.setData(data);
		return createIntent;
	}

	protected void applyTitle(String title) {
		actionBar.setTitle(title);
	}

	protected final void applyTitleRes(int stringRes) {
		applyTitle(getString(stringRes));
	}

	protected void applySubtitle(String subTitle) {
		actionBar.setSubTitle(subTitle);
	}

	@ViewInject(id = "R.id.content")
	protected WebView mContent;

	protected static final HashMap<String,String> aliases=new HashMap<String, String>();

	private String headAppendix;

	/**
	 * Reset on every resolve and read from JavaScript through the bridge when the page's onload
	 * fires.
	 */
	String anchor;

	static {
		aliases.put("license", "license_text");
	}

	private AnchorBridge anchorBridge = new AnchorBridge(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyTitleRes(StringIds.help_browser_title);
		// Read before the first load, because renderPage inserts it into every page.
		headAppendix = ResourceUtils.readRawText(this, RawIds.head_appendix);

		mContent.getSettings().setBuiltInZoomControls(true);
		mContent.getSettings().setJavaScriptEnabled(true);

		// The name must match anchorGetter in the onload attribute that renderPage writes.
		mContent.addJavascriptInterface(anchorBridge, "anchorGetter");

		mContent.setWebViewClient(new HelpWebViewClient(this));

		loadIntent(getIntent());
	}

	@Override
	public void onBackPressed() {
		// Back walks the WebView's history first.
		if (mContent.canGoBack()) {
			mContent.goBack();
		}
		else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		loadIntent(intent);
	}

	@SuppressLint("DefaultLocale")
	private String resolveHelpHtml(Uri uri) {
		String content="";
		String helpName = null;
		anchor = null;
		if (uri != null) {
			helpName = uri.getHost();
			anchor = uri.getFragment();
			if (helpName != null) {

				String lowerCase = helpName.toLowerCase(Locale.US);
				// Each letter that changes on lower-casing, except the first, gets an underscore
				// before it: quickStart becomes quick_start, About becomes about.
				if (!lowerCase.equals(helpName)) {

					final int length = helpName.length();
					StringBuilder sb=new StringBuilder(length * 2);

					// camelCase host names map to snake_case resource names
					for (int i = 0; i < length; i++) {
						if (helpName.charAt(i) != lowerCase.charAt(i)) {
							if (i > 0) {
								sb.append('_');
							}
						}
						sb.append(lowerCase.charAt(i));
					}

					helpName = sb.toString();
				}
			}

		}

		Logger.debug("loading help resource %s", helpName);


		int helpId = !StringUtils.isEmpty(helpName) ? ResourceUtils.getResourceId(this, "raw", helpName) : 0;

		// Fallback order: exact name, then alias, whose value may carry '#anchor' overriding the
		// URI fragment, then the help_not_found page.
		if (helpId == 0) {
			if (!StringUtils.isEmpty(helpName)) {
				helpName = aliases.get(helpName);
				if (!StringUtils.isEmpty(helpName)) {
					int sharpPos = helpName.indexOf('#');
					if (sharpPos >= 0) {
						anchor = helpName.substring(sharpPos + 1);
						helpName = helpName.substring(0, sharpPos);
					}
					helpId = ResourceUtils.getResourceId(this, "raw", helpName);
				}
			}

			if (helpId == 0) {
				helpId = RawIds.help_not_found;
				// The name is reset so renderPage sees help_not_found.
				helpName = "help_not_found";
			}
		}

		content = renderPage(helpId, helpName);
		return content;
	}

	private String renderPage(int helpId, String helpName) {
		String content;
		String raw = ResourceUtils.readRawText(this, helpId);

		// An unreadable resource yields an empty page.
		if (raw == null) {
			content = "";
		}
		else {
			// Only the exact tag <body> gets the onload hook, and </head> itself is replaced by
			// the appendix.
			content = raw.replace("<body>", "<body onload=\"goto_anchor(anchorGetter.getAnchorName())\">").replace("</head>", headAppendix);

			if ("about".equals(helpName) || "license_text".equals(helpName)) {
				content = StringUtils.expandLicenseText(content, true, false);
			}
		}
		return content;
	}

	void loadUri(Uri uri) {
		Logger.verbose("loadUri(%s)", uri);
		String data = resolveHelpHtml(uri);
		mContent.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
	}

	private void loadIntent(Intent intent) {
		loadUri(intent.getData());
	}

}
