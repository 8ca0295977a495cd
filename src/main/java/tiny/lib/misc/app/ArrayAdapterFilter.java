/*
 * Filters an ExArrayAdapter's list by the query text. On its first run, performFiltering keeps a
 * copy of the full list in originalItems and always filters from that copy. An empty query returns
 * a copy of everything, and any other query keeps the items the renderer's SearchFilter accepts.
 * publishResults then swaps the result into adapter.items, refreshes the selection and notifies
 * the views. Both methods share the adapter's lock and its list fields.
 */
package tiny.lib.misc.app;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

import tiny.lib.log.Logger;

class ArrayAdapterFilter extends Filter {

    final ExArrayAdapter adapter;

    ArrayAdapterFilter(ExArrayAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence text) {
        FilterResults results = new FilterResults();
        // This is set before filtering starts, so getFilterText reports the new query while rows
        // bind.
        adapter.filterText = text;

        // After this snapshot, add, addAll and clear write to originalItems, so a later filtering
        // run sees those changes.
        if (adapter.originalItems == null) {
            synchronized (adapter.lock) {
                adapter.originalItems = new ArrayList<Object>(adapter.items);
            }
        }

        if (text == null || text.length() == 0) {
            synchronized (adapter.lock) {
                // The copy keeps the published items a separate list from originalItems.
                ArrayList list = new ArrayList<Object>(adapter.originalItems);
                results.values = list;
                results.count = list.size();
            }
        } else {
            // The renderer receives lowercased text. Items whose match throws are left out, and
            // without a SearchFilter nothing matches.
            String prefixString = text.toString().toLowerCase();

            List values = adapter.originalItems;
            final int count = values.size();

            final ArrayList newValues = new ArrayList(count);
            for (int i = 0; i < count; i++) {
                Object value = values.get(i);
                if (adapter.viewFactory instanceof SearchFilter) {
                    try {
                        if (((SearchFilter) adapter.viewFactory).matches(value, prefixString, SearchType.ANY)) {
                            newValues.add(value);
                        }
                    }
                    catch (Exception e) {
                        Logger.d("ExArrayAdapter", "performFiltering()", e);
                    }
                }
            }

            results.values = newValues;
            results.count = newValues.size();
        }

        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Once published, items holds only the matches and originalItems still holds the full
        // list.
        adapter.items = (List) results.values;
        adapter.updateSelection();
        adapter.notifyDataSetChanged();
    }
}
