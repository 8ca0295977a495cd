package tiny.lib.phone.utils;

/**
 * The Class DismissWithResultRunnable.
 */
class DismissWithResultRunnable implements Runnable {
	
	/**
	 * The dialog.
	 */
	final WizardDialogListener dialog;
	
	/**
	 * The wizard.
	 */
	final DaemonStartWizard wizard;
	
	/** The statuses. */
	final int[] statuses;
	
	/**
	 * Instantiates a new dismiss with result runnable.
	 * @param dialog the dialog
	 * @param statuses the statuses
	 * @param wizard the wizard
	 */
	DismissWithResultRunnable(WizardDialogListener dialog, int[] statuses, DaemonStartWizard wizard) {
		this.dialog = dialog;
		this.statuses = statuses;
		this.wizard = wizard;
	}

	@Override
	public void run() {
		try {
			
			// Dismisses before showing the result so the result is not hidden behind the progress
			// dialog.
			dialog.progressDialog.dismiss();
			
			dialog.showFailure(statuses, wizard);
			
		} catch (Exception ex) {
			/**
			 * Ignore.
			 */
		}
	}
}
