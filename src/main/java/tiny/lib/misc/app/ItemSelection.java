package tiny.lib.misc.app;

import java.util.Collection;
import java.util.List;

/**
 * The selected items of an adapter's list.
 */
public interface ItemSelection<T> extends Collection<T> {
    /** The list changed: the selection keeps only the items still in it. */
    void setItems(List<T> items);

    void setAllSelected(boolean selected);
}
