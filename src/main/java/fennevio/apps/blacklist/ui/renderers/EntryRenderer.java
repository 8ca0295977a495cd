package fennevio.apps.blacklist.ui.renderers;

import android.view.View;
import android.view.ViewGroup;

import fennevio.apps.blacklist.ui.base.ItemClickListener;
import fennevio.apps.blacklist.ui.base.ViewHolders.GenericEntryViewHolder;

import tiny.lib.misc.app.ItemAdapter;
import tiny.lib.misc.app.loader.DelegatingCache;
import tiny.lib.misc.app.loader.Store;

/**
 * Cache that renders list entries for basic profiles/lists/log entries etc.
 */
public abstract class EntryRenderer<T> extends DelegatingCache<T> {

    private volatile boolean ready = false;
    private long timeout = 1000;

    private ItemClickListener<T> entryListener;

    /**
     * Default constructor
     */
    public EntryRenderer() {
        super();
    }

    /**
     * Constructor
     *
     * @param delegate delegate store
     */
    public EntryRenderer(Store delegate) {
        super(delegate);
    }

    /**
     * Creates view holder for item
     *
     * @param entry Entry to render
     * @param pos   Entry position
     */
    @SuppressWarnings("unchecked")
    public <C extends GenericEntryViewHolder<T>> C createHolder(ItemAdapter<T> adapter, T entry, ViewGroup parent, int pos) {
        return (C) new GenericEntryViewHolder<T>(adapter.getContext(), parent, pos);
    }

    @Override
    public final View createView(ItemAdapter<T> adapter, T entry, ViewGroup parent, int index) {
        GenericEntryViewHolder<T> holder = createHolder(adapter, entry, parent, index);
        holder.setItem(entry);
        return holder.root;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void bindView(ItemAdapter<T> adapter, T entry, int position, View view, int level, int flags) {
        GenericEntryViewHolder<T> holder = (GenericEntryViewHolder<T>) view.getTag();
        holder.resetViews();
        holder.setItem(entry);
        holder.setFlags(flags);
        holder.setState(level);
        if (entryListener != null) {
            holder.setListener(entryListener);
        }
        bindEntry(adapter, entry, position, view, holder, level, flags);
    }

    /**
     * Renders item
     *
     * @param entry     Entry to render
     * @param position  Entry position
     * @param container Container to render to
     * @param state     List item states
     * @param flags     Optional flags
     */
    protected abstract void bindEntry(ItemAdapter<T> adapter, T entry, int position, View container, GenericEntryViewHolder<T> holder, int state, int flags);

    /**
     * Set entry view listener override
     *
     * @param listener To use instead of default listener
     */
    public void setEntryListener(ItemClickListener<T> listener) {
        entryListener = listener;
    }

}
