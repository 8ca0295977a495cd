package tiny.lib.phone.utils;

/**
 * The Class DismissErrorRunnable.
 */
class DismissErrorRunnable implements Runnable {
	
	/**
	 * The dialog.
	 */
	final WizardDialogListener dialog;
	
	/**
	 * The wizard.
	 */
	final DaemonStartWizard wizard;
	
	/** The error. */
	final Exception error;
	
	/**
	 * Instantiates a new dismiss with error runnable.
	 * @param dialog the dialog
	 * @param wizard the wizard
	 * @param error the error
	 */
	DismissErrorRunnable(WizardDialogListener dialog, DaemonStartWizard wizard, Exception error) {
		this.dialog = dialog;
		this.wizard = wizard;
		this.error = error;
	}

	@Override
	public void run() {
		try {
			
			// Dismissed first; the error goes to the subclass and no further attempt is started.
			dialog.progressDialog.dismiss();
			
			dialog.showError(wizard, error);
			
		} catch (Exception ex) {
			/**
			 * Ignore.
			 */
		}
	}
}
