/*
 * Runnable that tells the dialog fragment's list view a focusable view is available, naming the
 * list itself.
 */
package tiny.lib.misc.app;

final class DialogFocusRunnable implements Runnable {
	final ExPreferenceDialogFragment fragment;

	DialogFocusRunnable(ExPreferenceDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.listView.focusableViewAvailable(fragment.listView);
	}
}
