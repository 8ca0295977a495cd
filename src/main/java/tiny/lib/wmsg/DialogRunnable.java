/*
 * UI-thread task that asks the SimpleWebMessage subclass to build the dialog, attaches the click
 * and dismiss handling, and shows it. It releases the waiting script thread through
 * CountDownOnDismiss, or directly when no dialog was built.
 */
package tiny.lib.wmsg;

import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import tiny.lib.log.Logger;

class DialogRunnable implements Runnable {
    final DialogRule owner;
    final CharSequence title;
    final CharSequence text;
    final FileMessage leftImage;
    final FileMessage rightImage;
    /**
     * TextMessage entries in positive, negative, neutral order, read by index in
     * DialogClickListener.
     */
    final ArrayList buttons;
    final CountDownLatch latch;

    DialogRunnable(DialogRule owner, CharSequence title,
                   CharSequence text, FileMessage leftImage, FileMessage rightImage,
                   ArrayList buttons, CountDownLatch latch) {
        this.owner = owner;
        this.title = title;
        this.text = text;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.buttons = buttons;
        this.latch = latch;
    }

    @Override
    public void run() {
        AlertDialog dialog =
                owner.owner.showDialog(title, text, leftImage, rightImage, buttons,
                        new DialogClickListener(this));
        if (dialog != null) {
            // Back can cancel the dialog but an outside touch cannot; a cancel still ends in
            // dismiss, so the latch is released.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnDismissListener(new CountDownOnDismiss(this));
            dialog.show();
        } else {
            Logger.warn("SimpleWebMessage", "run(): dialog = null");
            // Without this countdown, the script thread waiting in DialogRule would never
            // continue.
            latch.countDown();
        }
    }
}
