package tiny.lib.phone.utils;

/**
 * The Class SetProgressRunnable.
 */
class SetProgressRunnable implements Runnable {
	
	/**
	 * The dialog.
	 */
	final WizardDialogListener dialog;
	
	/**
	 * The progress.
	 */
	final int progress;

	/**
	 * Instantiates a new sets the progress runnable.
	 * @param dialog the dialog
	 * @param progress the progress
	 */
	SetProgressRunnable(WizardDialogListener dialog, int progress) {
		this.dialog = dialog;
		this.progress = progress;
	}

	@Override
	public void run() {
		try {
			// Wizard progress can go past 100 on the last pass of the loop.
			dialog.progressDialog.setProgress(progress);
		} catch (Exception ex) {
			/**
			 * Ignore.
			 */
		}
	}
}
