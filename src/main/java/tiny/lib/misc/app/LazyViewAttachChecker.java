package tiny.lib.misc.app;

import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Handed to onUiThread by LazyViewCreator once the lazy view's setup has finished. It reads the
 * parent of the fragment's lazy view inside a catch-all, so a missing view has no effect.
 */
class LazyViewAttachChecker implements Runnable {
    final LazyViewCreator creator;

    LazyViewAttachChecker(LazyViewCreator creator) {
        this.creator = creator;
    }

    @Override
    public void run() {
        if ( creator.fragment.lazyView != null) {
            try {
                ViewParent vp = creator.fragment.lazyView.getParent();
                if ( vp != null) {
                    boolean isGroup = vp instanceof ViewGroup;
                }
            }
            catch ( Exception e) {
            }
        }
    }
}
