package tiny.lib.misc.app;

import android.content.DialogInterface;
import android.view.View;

/**
 * Callback interface used for tiny dialogs items click generic callback
 */
public interface ViewClickListener {
    /**
     * Passes the item's view along with the dialog and index.
     */
    public void onViewClick(DialogInterface dialog, int which, View view);
}
