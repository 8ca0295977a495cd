/*
 * Adapts a Cursor to Android list views and builds each item object lazily through the renderer,
 * which is cast to CursorItemFactory. Items are cached by position in a SparseObjectArray.
 * CursorAdapterFilter swaps that cache for a renumbered set of matches and sets filtered, and from
 * then on getCount reads the cache size instead of the cursor. Selection and check calls all use
 * the selected list. Flags are packed into the same bit layout as ExArrayAdapter for bindView.
 */
package tiny.lib.misc.app;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import tiny.lib.misc.utils.ReadOnlyList;
import tiny.lib.misc.utils.SparseObjectArray;
import tiny.lib.misc.utils.TreeWrapper;

@Deprecated
public class ExCursorAdapter<T> extends BaseAdapter implements Filterable, ItemAdapter<T> {

    private Context context;
    private LayoutInflater inflater;

    /**
     * CursorAdapterFilter reads this cursor directly for row counts and item creation.
     */
    Cursor cursor;

    ItemRenderer<T> viewFactory;
    /**
     * This maps positions to built items. After filtering it holds only the matches, keyed 0
     * upward.
     */
    SparseObjectArray<T> cache;
    /**
     * This is the unfiltered snapshot of cache, taken on the first filtering run.
     */
    SparseObjectArray<T> filteredCache;
    private int resourceId;

    final Object lock = new Object();

    CharSequence filterText = null;
    boolean filtered = false;

    private CursorAdapterFilter filter;

    private List<T> selected; // checked items
    private List<T> checked;
    private List<T> disabled;

    public ExCursorAdapter(Context context, Cursor cursor, int resourceId, ItemRenderer<T> viewFactory) {
        init(context, 0, 0, cursor, viewFactory, resourceId);
    }

    private void init(Context context, int resId, int textViewResId, Cursor cursor, ItemRenderer<T> viewFactory, int resourceId) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        cache = new SparseObjectArray<T>();
        this.cursor = cursor;

        this.viewFactory = viewFactory;
        this.resourceId = resourceId;

        selected = new ArrayList<T>();
        disabled = new ArrayList<T>();
        checked = new ArrayList<T>();
    }

    @Override
    public int getCount() {
        try {
            // When filtered, the count is the cache size, or 0 if the cache is null; otherwise it
            // is the cursor's row count. Any exception gives 0.
            return filtered ? cache != null ? cache.size() : 0 : cursor.getCount();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public T getItem(int position) {
        T obj;
        // A null item is never cached as present, so createItem runs again on each call for that
        // position.
        if (cache.get(position) == null) {
            // The renderer must implement CursorItemFactory, or this cast throws
            // ClassCastException.
            obj = (T) ((CursorItemFactory) viewFactory).createItem(cursor, position);
            cache.put(position, obj);
        } else {
            obj = cache.get(position);
        }
        return obj;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes once filtering renumbers the rows.
        return position;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public LayoutInflater getInflater() {
        return inflater;
    }

    @Override
    public LayoutInflater getInflater(View view) {
        return view == null ? inflater : LayoutInflater.from(view.getContext());
    }

    public View getViewInternal(int position, View view, ViewGroup parent, int resId) {
        T obj = getItem(position);

        View ret;
        if (view == null) {
            ret = viewFactory.createView(this, obj, parent, resId);
    	}
    	else {
    		ret = view;
    	}
        CharSequence hilite = getFilterText();

        // With no query, matches runs with an empty string before binding, and its result is not
        // used.
        if (hilite == null || hilite.equals("")) {
            if (viewFactory instanceof SearchFilter) {
                ((SearchFilter) viewFactory).matches(obj, "", SearchType.ANY);
            }
        }
        getItemFlags(obj);

        viewFactory.bindView(this, obj, position, ret, getItemFlags(obj), resId);

        return ret;
    }

    /**
     * Bit 1 means selected, 2 disabled and 4 checked, the bit layout of ExArrayAdapter that the
     * renderers read. A selected, disabled item gives 3.
     */
    public int getItemFlags(T view) {
        int ret = 0;
        if (isSelected(view))
            ret = ret | 1;
        if (isDisabled(view))
            ret = ret | 2;
        if (isChecked(view))
            ret = ret | 4;

        return ret;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
        return getViewInternal(position, convertView, parent, resourceId);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The drop-down call passes resourceId ORed with 2, as in ExArrayAdapter.
        return getViewInternal(position, convertView, parent, resourceId | 2);
    }

    @Override
    public int getViewTypeCount() {
        // Deferring to BaseAdapter gives a single view type, so convert views from any row are
        // reused.
        return super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public Filter getFilter() {
        if (filter == null)
            filter = new CursorAdapterFilter(this);

        return filter;
    }

    @Override
    public CharSequence getFilterText() {
        return filterText;
    }

    public void setCheckedAt(int position, boolean checked) {
        // setChecked writes the selected list, so checking an item here makes isSelected true and
        // sets flag bit 1, not bit 4.
        setChecked(getItem(position), checked);
        notifyDataSetChanged();
    }

    public void setChecked(T v, boolean checked) {
        if (checked) {
            if (!isSelected(v))
                selected.add(v);
        } else {
            if (isSelected(v))
                selected.remove(v);
        }
        notifyDataSetChanged();
    }

    @Override
    public void toggleSelection(int position) {
        // The toggle flips membership in the selected list through setCheckedAt.
        setCheckedAt(position, !isSelectedAt(position));
        notifyDataSetChanged();
    }

    public boolean isSelectedAt(int position) {
        return isSelected(getItem(position));
    }

    @Override
    public boolean isSelected(T v) {
        return selected.contains(v);
    }

    public boolean isDisabled(T v) {
        return disabled.contains(v);
    }

    public boolean isChecked(T v) {
        return checked.contains(v);
    }

    @Override
    public Collection<T> getSelectedItems() {
        return Collections.unmodifiableList(selected);
    }

    @Override
    public void selectAll() {
        synchronized (lock) {
            T v;
            // getCount is read on each pass, and getItem builds and caches every item it has not
            // created yet.
            for (int i = 0; i < getCount(); i++) {
                v = getItem(i);
                if (!isSelected(v))
                    selected.add(v);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void clearSelection() {
        selected.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getSelectedCount() {
        return selected.size();
    }

    @Override
    public ReadOnlyList<T> asItemList() {
        // The wrapper covers the position cache, not the cursor.
        return new TreeWrapper<T>(cache);
    }
}
