package tiny.lib.misc.app;

import android.view.View;
import android.view.ViewGroup;

/**
 * Creates and binds the row views of an ItemAdapter. itemFlags carries the adapter's selected,
 * checked and disabled bits; flags is the adapter's resource id, with bit 2 set for drop-down rows.
 */
public interface ItemRenderer<T> {
    View createView(ItemAdapter<T> adapter, T item, ViewGroup parent, int flags);

    void bindView(ItemAdapter<T> adapter, T item, int position, View view, int itemFlags, int flags);

    int getItemViewType(ItemAdapter<T> adapter, T item, int position);

    int getViewTypeCount(ItemAdapter<T> adapter);
}
