/*
 * Finishes every activity recorded in ActivityStack when the left button is tapped; the fragment
 * reference is kept but unused by onClick.
 */
package tiny.lib.phone.utils;

import android.view.View;

import tiny.lib.misc.app.ActivityStack;

class LeftButtonClickListener implements View.OnClickListener {

	final VersionsWarningFragment fragment;
	
	LeftButtonClickListener(VersionsWarningFragment versionsWarningFragment) {
		this.fragment = versionsWarningFragment;
	}

	@Override
	public void onClick(View v) {
		ActivityStack.finishActivities(ActivityStack.getAllRecords());
	}
}
