/*
 * Groups three strings by their first character through LazyGroupingCursorCollection. It shows
 * that size reports one group more than has been fetched so far, stops growing on repeated
 * fetches, and stays at the real group count once the end is reached.
 */
package fennevio.apps.blacklist.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LazyGroupingCursorCollectionTest {

    @Test
    public void openSizeFollowsThePositionsFetched() {
        LazyGroupingCursorCollection<String> groups = new LazyGroupingCursorCollection<String>(
                Arrays.asList("a1", "a2", "b1"), new KeyExtractor<String>() {
                    public Object extract(String entry) {
                        return entry.charAt(0);
                    }
                }, -1, null);
        // Before any get, size reports one.
        assertEquals(1, groups.size());

        assertEquals("a1", groups.get(0));
        // Fetching position 0 raises size to 2, so one more row than has been read is always
        // offered.
        assertEquals(2, groups.size());
        groups.get(0); // a list view fetches a row again
        // Fetching a position that was already read does not grow size.
        assertEquals(2, groups.size());

        assertEquals("b1", groups.get(1));
        // Past the last group (a and b), get returns null and size stays at the real count of 2.
        assertNull(groups.get(2));
        assertEquals(2, groups.size());
    }
}
