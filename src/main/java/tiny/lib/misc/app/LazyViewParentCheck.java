/*
 * Runnable that reads the parent of the lazy view belonging to the init task's fragment and tests
 * whether it is a ViewGroup. Any exception is swallowed, and a null lazy view is skipped.
 */
package tiny.lib.misc.app;

import android.view.ViewGroup;
import android.view.ViewParent;

final class LazyViewParentCheck implements Runnable {
    final LazyViewInitTask task;

    LazyViewParentCheck(LazyViewInitTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.fragment.lazyView != null) {
            try {
                ViewParent parent = task.fragment.lazyView.getParent();
                if (parent != null && parent instanceof ViewGroup) {
                }
            } catch (Exception ignored) {

            }
        }
    }
}
