/*
 * Handles a button press on the message dialog by evaluating the script value attached to that
 * button, looked up by index in DialogRunnable's button list.
 */
package tiny.lib.wmsg;

import android.content.DialogInterface;

/**
 * Maps positive, negative and neutral to list indexes 0, 1 and 2. Each entry's value is evaluated
 * when present.
 */
class DialogClickListener implements DialogInterface.OnClickListener {
    final DialogRunnable dialogRunnable;

    DialogClickListener(final DialogRunnable dialogRunnable) {
        this.dialogRunnable = dialogRunnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            // get() is called only for its effect, such as running showMarket; the value it
            // returns is discarded.
            if (((TextMessage) dialogRunnable.buttons.get(0)).value != null) {
                ((TextMessage) dialogRunnable.buttons.get(0)).value.get();
            }
        } else if (DialogInterface.BUTTON_NEGATIVE == which) {
            if (((TextMessage) dialogRunnable.buttons.get(1)).value != null) {
                ((TextMessage) dialogRunnable.buttons.get(1)).value.get();
            }
        } else if (DialogInterface.BUTTON_NEUTRAL == which) {
            if (((TextMessage) dialogRunnable.buttons.get(2)).value != null) {
                ((TextMessage) dialogRunnable.buttons.get(2)).value.get();
            }
        }
    }
}
