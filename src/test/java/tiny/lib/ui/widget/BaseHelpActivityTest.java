package tiny.lib.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebViewClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tiny.lib.misc.AppContext;
import tiny.lib.misc.utils.RawDataFactory;
import tiny.lib.misc.utils.TinymiscBase;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseHelpActivityTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        // Registers RawDataFactory as the TinymiscBase implementation.
        AppContext.register(TinymiscBase.class, RawDataFactory.class);
    }

    private BaseHelpActivity opened;

    @After
    public void tearDown() {
        // Leaves no activity in ActivityStack for later tests.
        opened.finish();
    }

    private BaseHelpActivity open(String link) {
        // createIntent wraps the link, and setup runs the lifecycle through to resume, so a page
        // has been loaded when get returns.
        return opened = Robolectric.buildActivity(BaseHelpActivity.class, BaseHelpActivity.createIntent(Uri.parse(link))).setup().get();
    }

    private static String shownPage(BaseHelpActivity activity) {
        // Returns the data of the last loadDataWithBaseURL call, which is the page now shown.
        return shadowOf(activity.mContent).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void aHelpLinkShowsItsRawPageReadyToJumpToTheAnchor() {
        // The fragment "terms" becomes the anchor name the bridge reports.
        BaseHelpActivity activity = open("help://licenseText#terms");

        String page = shownPage(activity);
        assertTrue(page.contains("<h1>"));
        // The licence page gets its placeholders and its pro-only part expanded away.
        assertFalse(page.contains("%app_name_full%"));
        assertFalse(page.contains("<pro>"));
        // The head appendix brings goto_anchor, and the body asks the bridge for the anchor.
        assertTrue(page.contains("function goto_anchor"));
        assertTrue(page.contains("<body onload=\"goto_anchor(anchorGetter.getAnchorName())\">"));
        assertEquals("terms", new AnchorBridge(activity).getAnchorName());
    }

    @Test
    public void helpLinksStayInTheBrowserOtherLinksGoToAChooser() {
        BaseHelpActivity activity = open("help://license");
        assertTrue(shownPage(activity).contains("<title>License</title>"));
        WebViewClient client = shadowOf(activity.mContent).getWebViewClient();

        // A help link is handled in place (true), and an unknown topic loads the not-found page.
        assertTrue(client.shouldOverrideUrlLoading(activity.mContent, "help://noSuchTopic"));
        assertTrue(shownPage(activity).contains("<title>Help not found</title>"));

        // Any other URL leaves the WebView as a chooser intent wrapping an intent whose data is
        // that URI.
        client.shouldOverrideUrlLoading(activity.mContent, "https://example.org/");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        assertEquals(Uri.parse("https://example.org/"), ((Intent) started.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
    }
}
