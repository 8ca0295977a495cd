/*
 * Handles the three buttons of the block-offer dialog. The first opens quick-add for the number,
 * drops the entry from the notify cache and closes the dialog. The second stops notification for
 * this number only, and the third turns block offers off globally; both also close the dialog.
 */
package fennevio.apps.blacklist.ui;

import android.content.DialogInterface;

import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.profile.NotifyNumber;

class BlockOfferClickListener implements DialogInterface.OnClickListener {
    final BlockOfferDialog dialog;
    final NotifyNumber entry;

    BlockOfferClickListener(final BlockOfferDialog dialog, final NotifyNumber entry) {
        this.dialog = dialog;
        this.entry = entry;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Any other button value falls through and leaves the dialog open.
        if (DialogInterface.BUTTON1 == which) {
            this.dialog.startActivity(QuickAddActivity.createNumberIntent(this.dialog, entry.raw.number));
            BlacklistDao.getInstance().notifyNumberCache.remove(entry);
            this.dialog.finish();
        } else if (DialogInterface.BUTTON2 == which) {
            entry.raw.shouldNotify = false;
            entry.raw.save();
            this.dialog.finish();
        } else if (DialogInterface.BUTTON3 == which) {
            Config.setBlockOfferEnabled(false);
            this.dialog.finish();
        }
    }
}
