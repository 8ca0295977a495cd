package tiny.lib.misc.app;

import android.content.Context;
import android.view.View;

// placeholder for item views requested by getStableViewInternal
class PlaceholderView extends View {

    /**
     * Empty row for null items or failed binds; getStableViewInternal never reuses it.
     */
    public PlaceholderView(Context context) {
        super(context);
    }

}
