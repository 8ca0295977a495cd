/*
 * Attaches the activity's list adapter to the list input field when run.
 */
package fennevio.apps.blacklist.ui;

class SetListAdapterRunnable implements Runnable {
	final QuickAddActivity	activity;

	SetListAdapterRunnable(QuickAddActivity quickAddActivity) {
		activity = quickAddActivity;
	}

	@Override
	public void run() {
		activity.listEdit.setAdapter(activity.listAdapter);
	}
}
