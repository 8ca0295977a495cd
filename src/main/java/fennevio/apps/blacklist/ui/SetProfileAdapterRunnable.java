/*
 * Attaches the activity's profile adapter to the profile input field when run.
 */
package fennevio.apps.blacklist.ui;

class SetProfileAdapterRunnable implements Runnable {
	final QuickAddActivity	activity;

	SetProfileAdapterRunnable(QuickAddActivity quickAddActivity) {
		activity = quickAddActivity;
	}

	@Override
	public void run() {
		activity.profileEdit.setAdapter(activity.profileAdapter);
	}
}
