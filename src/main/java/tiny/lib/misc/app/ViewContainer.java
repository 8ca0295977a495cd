package tiny.lib.misc.app;

import android.view.View;

/**
 * A view that holds views of its own which the injectors bind to annotated fields.
 */
public interface ViewContainer {
    Iterable<View> getViews();
}
