/*
 * Receives the name typed for a new action chain. On the positive button with non-blank text, it
 * creates a public chain, names it, saves it and rebuilds the activity's list. Any other button or
 * blank text closes the activity instead.
 */
package fennevio.apps.blacklist.ui;

import android.content.DialogInterface;

import fennevio.apps.blacklist.db.BlacklistDao;
import tiny.lib.misc.app.StringClickListener;
import tiny.lib.misc.utils.StringUtils;

class ChainNameInputListener implements StringClickListener {
    final ActionsChainActivity activity;

    final BlacklistDao database;

    ChainNameInputListener(final ActionsChainActivity activity,
                                  final BlacklistDao database) {
        this.activity = activity;
        this.database = database;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which,
            final String aValue) {
        if (which == DialogInterface.BUTTON1) {

            // Trimming comes first, so input of only spaces counts as empty: "  " becomes "" and
            // the activity finishes.
            final String result = aValue.trim();
            if (!StringUtils.isEmpty(result)) {
                activity.actionChain = database.actionChainCache.createPublicChain();
                activity.actionChain.chain.name = result;
                activity.actionChain.chain.save();
                activity.setupList();

                return;
            }
        }

        activity.finish();

    }
}
