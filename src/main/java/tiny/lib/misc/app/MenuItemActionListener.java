package tiny.lib.misc.app;

import android.content.DialogInterface;
import android.view.MenuItem;

/**
 * Defines callback for an action item click
 */
public interface MenuItemActionListener<T> {
    /**
     * T lets each caller receive typed data with the action.
     */
    public void onMenuItemAction(DialogInterface dialog, MenuItem item, T userData);
}
