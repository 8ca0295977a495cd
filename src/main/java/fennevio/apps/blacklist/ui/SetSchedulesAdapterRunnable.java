/*
 * Installs the activity's schedules adapter as its list adapter when run.
 */
package fennevio.apps.blacklist.ui;

class SetSchedulesAdapterRunnable implements Runnable {
	final SchedulesActivity	activity;

	SetSchedulesAdapterRunnable(SchedulesActivity schedulesActivity) {
		activity = schedulesActivity;
	}

	@Override
	public void run() {
		activity.setListAdapter(activity.listAdapter);
	}
}
