/*
 * Filters an ExCursorAdapter's rows by the query text. On its first run it copies the position
 * cache into filteredCache. An empty query returns that copy, and any other query walks every
 * cursor row and keeps the items the SearchFilter accepts. publishResults replaces the adapter's
 * cache and sets its filtered flag, which switches the adapter's item count.
 */
package tiny.lib.misc.app;

import android.widget.Filter;

import tiny.lib.misc.utils.SparseObjectArray;
import tiny.lib.misc.utils.StringUtils;

class CursorAdapterFilter extends Filter {

    final ExCursorAdapter adapter;

    CursorAdapterFilter(ExCursorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        adapter.filterText = constraint;

        if (adapter.filteredCache == null) {
            synchronized (adapter.lock) {
                adapter.filteredCache = new SparseObjectArray<Object>(adapter.cache);
            }
        }

        if (constraint == null || constraint.length() == 0) {
            synchronized (adapter.lock) {
                SparseObjectArray origValues = new SparseObjectArray(adapter.filteredCache);
                results.values = origValues;
                // The count is the cursor's row count, not the number of cached entries, because
                // the unfiltered adapter reads its count from the cursor.
                results.count = adapter.cursor.getCount();
            }
        } else {
            String prefixString = constraint.toString().toLowerCase();

            SparseObjectArray values = adapter.filteredCache;
            final int count = adapter.cursor.getCount();

            // Matches are renumbered densely: matches at rows 2 and 5 are stored at keys 0 and 1,
            // so getItem(position) can read them in the filtered view.
            final SparseObjectArray newValues = new SparseObjectArray();
            Object value;
            int j = 0;
            for (int i = 0; i < count; i++) {

                value = adapter.filteredCache.get(i);
                // A row that was never cached is built from the cursor here but is not stored back
                // into filteredCache.
                if (value == null)
                    value = ((CursorItemFactory) adapter.viewFactory).createItem(adapter.cursor, i);

                if ( adapter.viewFactory instanceof SearchFilter)
                    if (((SearchFilter)adapter.viewFactory).matches(value, prefixString, SearchType.ANY)) {
                        newValues.put(j, value);
                        j++;
                    }
            }
            results.values = newValues;
            results.count = newValues.size();
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        adapter.cache = (SparseObjectArray) results.values;
        // With filtered set, getCount uses cache.size() instead of cursor.getCount().
        adapter.filtered = !StringUtils.isEmpty(constraint);
        adapter.notifyDataSetChanged();

    }

}
