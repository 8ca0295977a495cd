package tiny.lib.misc.app;

import android.content.DialogInterface;

/**
 * Callback for clicks on string items of a dialog or popup.
 */
public interface StringClickListener {

    /**
     * Called when an item is clicked
     *
     * @param source Popup, or dialog, that clicked item is clicked in
     * @param which  Clicked item index
     * @param newVal New value of the clicked item
     */
    public void onClick(DialogInterface source, int which, String newVal);

}
