/*
 * Adapts a List to Android list views and hands view creation and binding to an ItemRenderer. It
 * keeps three item sets: a selection whose type depends on whether the list is a StableIdList, a
 * list of checked items and a list of disabled items. These are packed into flag bits for
 * bindView. ArrayAdapterFilter swaps items for a filtered list while originalItems keeps the full
 * one, and the shared lock guards the copying between them. In stable-view mode, null items and
 * failed binds become PlaceholderView rows with their own extra view type.
 */
package tiny.lib.misc.app;

import android.content.Context;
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

import tiny.lib.log.Logger;
import tiny.lib.misc.utils.ListWrapper;
import tiny.lib.misc.utils.ReadOnlyList;

public class ExArrayAdapter<T> extends BaseAdapter implements Filterable, ItemAdapter<T> {

    private Context appContext;
    private Context context;
    private LayoutInflater inflater;
    private boolean stableViews;

    /**
     * If the renderer also implements SearchFilter, filtering uses it to match items.
     */
    ItemRenderer<T> viewFactory;
    private int resourceId;

    /**
     * This lock is shared with ArrayAdapterFilter for copying items and originalItems.
     */
    final Object lock = new Object();
    protected List<T> items;
    /**
     * It stays null until the first filtering run; from then on it holds the full list, while
     * items holds the filtered one.
     */
    protected List<T> originalItems;

    private ItemSelection<T> selection;
    /**
     * These are the checked items, which set flag bit 4, and are separate from selection, which
     * sets bit 1.
     */
    private List<T> selected; // checked items
    private List<T> disabled;

    CharSequence filterText = null;

    private boolean notifyOnChange = true;
    private ArrayAdapterFilter filter;

    /**
     * The given list is kept as it is, not copied; a null list becomes an empty ArrayList. This
     * constructor leaves stableViews false.
     */
    public ExArrayAdapter(Context context, List<T> items, int resourceId, ItemRenderer<T> viewFactory) {
        init(context, 0, 0, items, viewFactory, resourceId, false);
    }

    private boolean canUseStableIds() {
        return hasStableIds() && (items == null || items instanceof StableIdList);
    }

    private void init(Context context, int resId, int textViewResId, List<T> objects, ItemRenderer<T> viewFactory, int resourceId, boolean stable) {
        this.items = new ArrayList<>();
        appContext = context;
        stableViews = stable;

        inflater = LayoutInflater.from(context);

        if (objects != null)
            this.items = objects;

        this.viewFactory = viewFactory;
        this.resourceId = resourceId;

        // A StableIdList gets a ListSelection, which works from stable ids; any other list gets an
        // ArraySelection.
        if (canUseStableIds())
            selection = new ListSelection<>((StableIdList) this.items);
        else
            selection = new ArraySelection<>(this.items);

        selected = new ArrayList<>();
        disabled = new ArrayList<>();
    }

    /**
     * This runs after filtering replaces items. It rebuilds the selection when the list changes
     * between StableIdList and another kind, and otherwise points the existing selection at the
     * new list.
     */
    protected void updateSelection() {
        if (canUseStableIds() && !(selection instanceof ListSelection))
            selection = new ListSelection<>((StableIdList) items);
        else if (!canUseStableIds() && selection instanceof ListSelection)
            selection = new ArraySelection<>(items);
        else
            selection.setItems(items);
    }

    public void add(T object) {
        synchronized (lock) {
            // While a filter is in place, new items go to the full list; the visible items do not
            // change until filtering runs again.
            if (originalItems != null) {
                originalItems.add(object);
            } else {
                items.add(object);
            }
        }
        if (notifyOnChange) notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> collection) {
        synchronized (lock) {
            if (originalItems != null) {
                originalItems.addAll(collection);
            } else {
                items.addAll(collection);
            }
        }
        if (notifyOnChange) notifyDataSetChanged();
    }

    public void clear() {
        synchronized (lock) {
            if (originalItems != null) {
                originalItems.clear();
            } else {
                items.clear();
                // The selection is cleared only when no filter snapshot exists.
                selection.clear();
            }
        }
        if (notifyOnChange) notifyDataSetChanged();
    }

    public void setContext(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    protected View getViewInternal(int position, View view, ViewGroup parent, int resId) {
        return stableViews
                ? getStableViewInternal(position, view, parent, resId)
                : getViewUnstable(position, view, parent, resId);
    }

    protected View getViewUnstable(int position, View view, ViewGroup parent, int resId) {
        View bpv = null;
        T obj = getItem(position);
        // When getItem gives null, as it does for a position out of range, this method returns a
        // null view.
        if (obj != null) {
            if (view != null)
                bpv = view;
            else
                bpv = viewFactory.createView(this, obj, parent, resId);

            CharSequence hilite = getFilterText();
            // With no query, the renderer's matches is called with an empty string before binding,
            // and its result is not used; if it throws, the exception is only logged.
            if (hilite == null || hilite.equals("")) {
                if (viewFactory instanceof SearchFilter) {
                    try {
                        ((SearchFilter) viewFactory).matches(obj, "", SearchType.ANY);
                    }
                    catch (Exception e) {
                        Logger.d("ExArrayAdapter", "getViewInternalUS(): match", e);
                    }
                }
            }
            viewFactory.bindView(this, obj, position, bpv, getItemFlags(obj), resId);
        }
        return bpv;
    }

    private View getStableViewInternal(int position, View view, ViewGroup parent, int resId) {
        View bpv = null;

        try {
            T obj = getItem(position);
            if (obj != null) {
                // A recycled PlaceholderView is never bound as an item row, so a fresh view is
                // created in its place.
                if (view != null && !(view instanceof PlaceholderView))
                    bpv = view;
                else
                    bpv = viewFactory.createView(this, obj, parent, resId);

                CharSequence hilite = getFilterText();
                if (hilite == null || hilite.equals("")) {
                    if (viewFactory instanceof SearchFilter) {
                        try {
                            ((SearchFilter) viewFactory).matches(obj, "", SearchType.ANY);
                        }
                        catch (Exception e) {
                            Logger.d("ExArrayAdapter", "getStableViewInternal()", e);
                        }
                    }
                }
                viewFactory.bindView(this, obj, position, bpv, getItemFlags(obj), resId);
            }
            else
                bpv = new PlaceholderView(getContext());
        }
        catch (Exception e) {
            Logger.d("ExArrayAdapter", "Exception in getStableViewInternal(): position: %s", e, position);
            return new PlaceholderView(getContext());
        }

        return bpv;
    }

    @Override
    public boolean hasStableIds() {
        return items instanceof StableIdList;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        T obj = null;
        try {
            // A position out of range yields null plus a debug log, instead of an exception.
            obj = items.get(position);
        } catch (Exception e) {
            Logger.d("ExArrayAdapter", "getItem()", e);
        }
        return obj;
    }

    @Override
    public long getItemId(int position) {
        // With stable ids, the id comes from the StableIdList; otherwise the position serves as
        // the id.
        return hasStableIds() ? ((StableIdList)items).getStableId(getItem(position)) : position;
    }

    @Override
    public int getItemViewType(int position) {
        if ( stableViews) {
            T obj = getItem(position);
            if (obj == null) {
                Logger.f("ExArrayAdapter", "item = null in getItemViewType(): position: %s", position);
                // The placeholder type is numbered one past the renderer's types. For example, a
                // renderer with types 0 and 1 puts placeholders at type 2, which matches the +1 in
                // getViewTypeCount.
                return viewFactory.getViewTypeCount(this);
            }
            else
                try {
                    return viewFactory.getItemViewType(this, obj, position);
                } catch (Exception e) {
                    Logger.d("ExArrayAdapter", "Exception in getItemViewType(): position: %s", e, position);
                    return viewFactory.getViewTypeCount(this);
                }
        }
        else
            return viewFactory.getItemViewType(this, getItem(position), position);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        notifyOnChange = true;
    }

    @Override
    public Context getContext() {
        // A context set through setContext takes precedence over the one given at construction.
        return context != null ? context : appContext;
    }

    @Override
    public LayoutInflater getInflater() {
        return inflater;
    }

    @Override
    public LayoutInflater getInflater(View view) {
        return view == null ? inflater : LayoutInflater.from(view.getContext());
    }

    /**
     * Bit 1 means selected, 4 checked and 2 disabled; an item that is both selected and checked
     * gets 5.
     */
    public int getItemFlags(T view) {
        int ret = 0;
        if (isSelected(view))
            ret = ret | 1;
        if (isChecked(view))
            ret = ret | 4;
        if (isDisabled(view))
            ret = ret | 2;
        return ret;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getViewInternal(position, convertView, parent, resourceId);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The drop-down call passes resourceId with the value 2 ORed in, so 8 becomes 10.
        return getViewInternal(position, convertView, parent, resourceId | 2);
    }

    @Override
    public int getViewTypeCount() {
        // The extra type is reserved for PlaceholderView rows in stable-view mode.
        return stableViews ? viewFactory.getViewTypeCount(this) + 1 : viewFactory.getViewTypeCount(this);
    }

    @Override
    public Filter getFilter() {
        // The filter is created once and reused, so ArrayAdapterFilter keeps working on the same
        // adapter state.
        if (filter == null)
            filter = new ArrayAdapterFilter(this);

        return filter;
    }

    @Override
    public CharSequence getFilterText() {
        return filterText;
    }

    public void setChecked(T v, boolean checked) {
        // The list changes and listeners are notified only when the state really differs, so
        // checking an item twice does not add it twice.
        if (checked != isChecked(v)) {
            if (checked)
                selected.add(v);
            else
                selected.remove(v);
            notifyDataSetChanged();
        }
    }

    public void setCheckedAt(int position, boolean checked) {
        setChecked(getItem(position), checked);
    }

    /**
     * Unlike setChecked, this notifies listeners even when the state does not change.
     */
    public void setSelected(T v, boolean select) {
        if ( select )
            selection.add(v);
        else
            selection.remove(v);
        notifyDataSetChanged();
    }

    public void setSelectedAt(int position, boolean selected) {
        setSelected(getItem(position), selected);
    }

    @Override
    public void toggleSelection(int position) {
        setSelectedAt(position, !isSelectedAt(position));
    }

    public boolean isSelectedAt(int position) {
        return isSelected(getItem(position));
    }

    @Override
    public boolean isSelected(T v) {
        return selection.contains(v);
    }

    public boolean isCheckedAt(int position) {
        return isChecked(getItem(position));
    }

    public boolean isChecked(T v) {
        return selected.contains(v);
    }

    public boolean isDisabled(T v) {
        return disabled.contains(v);
    }

    @Override
    public Collection<T> getSelectedItems() {
        // This is a read-only view over the live selection, so it shows later changes.
        return Collections.unmodifiableCollection(selection);
    }

    @Override
    public void selectAll() {
        selection.setAllSelected(true);
        notifyDataSetChanged();
    }

    @Override
    public void clearSelection() {
        selection.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getSelectedCount() {
        return selection.size();
    }

    public <S extends ItemRenderer<T>> S getFactory() {
        return (S) viewFactory;
    }

    @Override
    public ReadOnlyList<T> asItemList() {
        // The wrapper covers the current items, which means the filtered list while a filter is in
        // place.
        return new ListWrapper<T>(items);
    }
}
