/*
 * Reattaches the profiles adapter to the list and leaves only the row at the stored position
 * selected.
 */
package fennevio.apps.blacklist.ui;

class RefreshProfilesRunnable implements Runnable {

	final int			position;
	final ProfilesActivity	activity;

	RefreshProfilesRunnable(ProfilesActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void run() {
		activity.getListView().setAdapter(activity.adapter);
		activity.adapter.clearSelection();
		activity.adapter.setSelectedAt(position, true);
	}
}
