/*
 * When the block-offer dialog is cancelled, this turns off notification for the offered number. It
 * saves that change and then closes the dialog activity.
 */
package fennevio.apps.blacklist.ui;

import android.content.DialogInterface;

import fennevio.apps.blacklist.profile.NotifyNumber;

class BlockOfferCancelListener implements DialogInterface.OnCancelListener {
    final BlockOfferDialog dialog;
    final NotifyNumber entry;

    BlockOfferCancelListener(final BlockOfferDialog dialog, final NotifyNumber entry) {
        this.dialog = dialog;
        this.entry = entry;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        // The flag is saved before finish(), so the opt-out is kept once the dialog is gone.
        entry.raw.shouldNotify = false;
        entry.raw.save();
        this.dialog.finish();
    }
}
