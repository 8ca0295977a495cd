package tiny.lib.misc.app;

import android.content.Context;
import android.view.View;

// placeholder for item views requested by getStableViewInternal
class PlaceholderView extends View {

    /**
     * Empty row for null items or failed binds; getStableViewInternal2 never reuses it.
     */
    public PlaceholderView(Context context) {
        super(context);
    }

}
