/*
 * Handles clicks in an entry's actions menu. Three of the items switch where the entry takes its
 * actions from: profile, list, or both. After each of those the entry is saved and the list
 * redraws. The edit item first links an action chain when none resolves, then opens the chain
 * editor, without saving the entry.
 */
package fennevio.apps.blacklist.ui;

import android.content.Intent;
import android.view.MenuItem;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.profile.ProfileEntry;
import fennevio.apps.blacklist.utils.ListScope;
import tiny.lib.misc.ui.ActionClickListener;
import tiny.lib.sorm.DatabaseManager;

class ActionsMenuListener implements ActionClickListener {

	final ProfileListActivity	activity;
	final ProfileEntry			actionsController;

	ActionsMenuListener(ProfileListActivity profileListActivity, ProfileEntry actionsController) {
		activity = profileListActivity;
		this.actionsController = actionsController;
	}

	@Override
	public void onActionClick(MenuItem item) {
		// Stays true for every item id except the edit item, so an unmatched id still saves and
		// redraws.
		boolean dirty = true;
		switch (item.getItemId()) {
			case R.id.menu_profile_actions:
				actionsController.setActionSource(ListScope.Profile);
				break;
			case R.id.menu_list_actions:
				actionsController.setActionSource(ListScope.List);
				break;
			case R.id.menu_profile_list_actions:
				actionsController.setActionSource(ListScope.ProfileList);
				break;
			case R.id.menu_edit_actions:
				// A resolved id below 1 means no chain is linked yet. Linking it first gives the
				// intent below a real chain id, which is why resolveActionChainId is called again
				// there.
				if (actionsController.resolveActionChainId() < 1) {
					actionsController.linkActionChain(DatabaseManager.getWriteSession());
				}
				final Intent intent = ActionsChainActivity.createIntent(actionsController.getProfileId(), actionsController.getListId(), actionsController.resolveActionChainId(), null);
				// 0xff02 is the request code returned with the editor's result.
				activity.startActivityForResult(intent, 0xff02);
				dirty = false;
				break;
		}
		if (dirty) {
			actionsController.item.save();
			if (activity.adapter != null) {
				activity.adapter.notifyDataSetChanged();
			}
		}
	}
}
