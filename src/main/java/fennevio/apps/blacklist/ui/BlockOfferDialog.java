/*
 * Shows an offer to block a number that raised a notification, where the number is identified by
 * the notification_id extra. The activity finishes at once when the extra is missing or the id is
 * not in the cache. Otherwise it cancels that number's notification, sets its counter to zero and
 * shows the dialog, whose click and cancel listeners are both given this activity and the number.
 */
package fennevio.apps.blacklist.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.profile.NotifyNumber;
import fennevio.apps.blacklist.notifications.NotificationCenter;
import tiny.lib.misc.app.AppDialogs;
import tiny.lib.misc.app.ExActivity;
import tiny.lib.misc.utils.MarketUtils;

public class BlockOfferDialog extends ExActivity {
    public static Intent createIntent(int notifyNumberId) {
        Intent intent = MarketUtils.intentFor(BlockOfferDialog.class);
        // NEW_TASK allows the intent to be started from a context that is not an activity, such as
        // a notification.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("notification_id", notifyNumberId);
        // Unique data keeps intents for different notifications apart
        intent.setData(Uri.parse(Integer.toString(notifyNumberId)));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int notifyId = getIntParam("notification_id", -1);

        if (notifyId == -1) {
            finish();
        } else {
            BlacklistDao dao = BlacklistDao.getInstance();
            NotifyNumber number = dao.notifyNumberCache.getById(notifyId);
            if (number != null) {
                BlockOfferClickListener listener = new BlockOfferClickListener(this, number);

                NotificationCenter.getInstance().cancelItemNotification(number);
                // The counter is cleared together with the notification it belonged to.
                number.raw.ncount = 0;

                AlertDialog dialog;
                // The third "never offer" button appears only the first time; the flag is cleared
                // right after, so later offers have two buttons.
                if (Config.isBlockOfferShowFirstTime()) {
                    dialog = AppDialogs.createAlertDialogWithButtons(
                            getString(R.string.app_name), getString(R.string.msg_offer_block, number.getLabel()),
                            true, listener, new int[]{R.string.yes, R.string.no, R.string.never_offer});

                    Config.setBlockOfferShowFirstTime(false);
                } else {
                    dialog = AppDialogs.createAlertDialogWithButtons(
                            getString(R.string.app_name), getString(R.string.msg_offer_block, number.getLabel()),
                            true, listener, new int[]{R.string.yes, R.string.no});
                }

                // Dismissing with back reaches a separate listener, because the button listener is
                // not called when the dialog is cancelled.
                dialog.setOnCancelListener(new BlockOfferCancelListener(this, number));

                dialog.show();
            } else {
                finish();
            }
        }
    }
}
