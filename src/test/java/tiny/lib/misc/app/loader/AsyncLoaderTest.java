/*
 * Tests AsyncLoader's expiry checks through a RetryPolicy. Data for rows 1 and 2 arrives, and
 * after the main looper runs, checkExpiry must have been called for both rows in order. Row 1
 * reporting 0 must not drop row 2's queued check.
 */
package tiny.lib.misc.app.loader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tiny.lib.misc.app.ItemAdapter;

@RunWith(RobolectricTestRunner.class)
public class AsyncLoaderTest {

    @Test
    public void expiryCheckOfOneRowLeavesTheOtherRowsChecksQueued() {
        final List<Integer> checked = new ArrayList<Integer>();
        // Both view methods do nothing, since only the data callbacks are under test.
        AsyncLoader<String> loader = new AsyncLoader<String>() {
            public View createView(ItemAdapter<String> adapter, String item, ViewGroup parent, int flags) {
                return null;
            }

            public void bindView(ItemAdapter<String> adapter, String item, int position, View view, int itemFlags, int flags) {
            }
        };
        loader.setListener(new RetryPolicy() {
            public int checkResult(int index) {
                // Every row gets 2 for its result check.
                return 2;
            }

            public int checkExpiry(int index) {
                checked.add(index);
                return index == 1 ? 0 : 2; // row 1 has left the screen
            }
        });

        // The checks are only expected after the main looper is idled below.
        loader.onDataReady("one", 1);
        loader.onDataReady("two", 2);
        shadowOf(Looper.getMainLooper()).idle();

        // Row 1 is checked first, and row 2 is still checked after row 1 returned 0.
        assertEquals(Arrays.asList(1, 2), checked);
    }
}
