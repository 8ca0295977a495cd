package tiny.lib.misc.collections.lists;

import java.util.ArrayList;

/**
 * A list used as a stack: pop takes the last item added.
 */
public class ClassStack<T> extends ArrayList<T> {
    public T pop() {
        return remove(size() - 1);
    }
}
