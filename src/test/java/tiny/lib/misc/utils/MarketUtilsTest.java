/*
 * Tests that openMarket, with no store app installed, starts a VIEW intent for the package's web
 * details page instead. The intent is started from the application context, which is why it must
 * carry FLAG_ACTIVITY_NEW_TASK.
 */
package tiny.lib.misc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class MarketUtilsTest {


    @Test
    public void withoutAStoreAppTheKeyPageOpensInTheBrowser() {
        MarketUtils.openMarket("fennevio.apps.blacklist.key");

        // Reads the next intent that was started on the application context.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://market.android.com/details?id=fennevio.apps.blacklist.key&feature=search_result",
                started.getData().toString());
        // Android requires this flag for activities started from a context that is not an
        // Activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
