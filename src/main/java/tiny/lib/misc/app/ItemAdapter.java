package tiny.lib.misc.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Filter;

import java.util.Collection;

import tiny.lib.misc.utils.ReadOnlyList;

/**
 * What a renderer sees of the list adapter it draws for: context, inflater, filter and selection.
 */
public interface ItemAdapter<T> {
    Context getContext();

    LayoutInflater getInflater();

    LayoutInflater getInflater(View view);

    CharSequence getFilterText();

    Filter getFilter();

    void notifyDataSetChanged();

    void toggleSelection(int position);

    boolean isSelected(T item);

    Collection<T> getSelectedItems();

    void selectAll();

    void clearSelection();

    int getSelectedCount();

    ReadOnlyList<T> asItemList();
}
