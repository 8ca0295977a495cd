/*
 * Attaches the activity's contact suggestion adapter to the contact field when run.
 */
package fennevio.apps.blacklist.ui;

class SetContactAdapterRunnable implements Runnable {
	final QuickAddActivity	activity;

	SetContactAdapterRunnable(QuickAddActivity quickAddActivity) {
		activity = quickAddActivity;
	}

	@Override
	public void run() {
		activity.contactEdit.setAdapter(activity.sourceAdapter);
	}
}
