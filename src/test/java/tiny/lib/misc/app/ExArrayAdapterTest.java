/*
 * Tests ExArrayAdapter's filtering and selection through a string renderer. Filtering replaces the
 * visible items with the renderer's matches, and empty text restores all of them. A selected row
 * reaches bindView with flag bit 1 set. Selection is kept per item, so it outlasts the position
 * changes that filtering causes.
 */
package tiny.lib.misc.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ExArrayAdapterTest {

    /** Shows an item and its flags; matches items that contain the filter text. */
    static class Renderer implements ItemRenderer<String>, SearchFilter<String> {
        @Override
        public View createView(ItemAdapter<String> adapter, String item, ViewGroup parent, int flags) {
            // Each row gets a new TextView, and bindView fills it in.
            return new TextView(adapter.getContext());
        }

        /**
         * The text "item:itemFlags" lets the tests read the flags the adapter passed, for example
         * "banana:1" for a selected row.
         */
        @Override
        public void bindView(ItemAdapter<String> adapter, String item, int position, View view, int itemFlags, int flags) {
            ((TextView) view).setText(item + ":" + itemFlags);
        }

        @Override
        public int getItemViewType(ItemAdapter<String> adapter, String item, int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount(ItemAdapter<String> adapter) {
            return 1;
        }

        /**
         * SearchType is ignored; the match is String.contains on the item.
         */
        @Override
        public boolean matches(String item, String text, SearchType type) {
            return item.contains(text);
        }
    }

    /**
     * Builds a fresh four-item adapter per call, so the tests do not share filter or selection
     * state.
     */
    private ExArrayAdapter<String> adapter() {
        return new ExArrayAdapter<String>(RuntimeEnvironment.getApplication(),
                new ArrayList<String>(Arrays.asList("apple", "banana", "cherry", "mango")), 0, new Renderer());
    }

    private static void filter(ExArrayAdapter<String> adapter, String text) {
        // Filter.filter would run performFiltering off the calling thread. Calling both steps
        // directly here makes the result visible at once.
        ArrayAdapterFilter filter = (ArrayAdapterFilter) adapter.getFilter();
        filter.publishResults(text, filter.performFiltering(text));
    }

    @Test
    public void filterShowsTheRendererMatchesAndEmptyTextBringsAllBack() {
        ExArrayAdapter<String> adapter = adapter();

        // Two items remain, in their original order.
        filter(adapter, "AN");
        assertEquals(2, adapter.getCount());
        assertEquals("banana", adapter.getItem(0));
        assertEquals("mango", adapter.getItem(1));

        // Empty text brings back all four items.
        filter(adapter, "");
        assertEquals(4, adapter.getCount());
    }

    @Test
    public void selectedRowsReachTheRendererAsFlagBitOneAndSurviveFiltering() {
        ExArrayAdapter<String> adapter = adapter();
        // Position 1 is "banana" in the unfiltered list.
        adapter.toggleSelection(1);

        // With no convertView, the renderer builds the row. The selected row shows flag 1 and an
        // unselected row shows 0.
        TextView row = (TextView) adapter.getView(1, null, null);
        assertEquals("banana:1", row.getText().toString());
        assertEquals("cherry:0", ((TextView) adapter.getView(2, null, null)).getText().toString());

        // After filtering, "banana" and "mango" remain. Only "banana" stays selected, even though
        // its position may have changed.
        filter(adapter, "an");
        assertTrue(adapter.isSelected("banana"));
        assertFalse(adapter.isSelected("mango"));
        assertEquals(Arrays.asList("banana"), new ArrayList<String>(adapter.getSelectedItems()));
    }
}
