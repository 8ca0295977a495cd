package tiny.lib.phone.utils;

/**
 * The Class RetryWizardRunnable.
 */
class RetryWizardRunnable implements Runnable {
	
	/**
	 * The dialog.
	 */
	final WizardDialogListener dialog;
	
	/**
	 * The wizard.
	 */
	final DaemonStartWizard wizard;
	
	/**
	 * Instantiates a new retry wizard runnable.
	 * @param dialog the dialog
	 * @param wizard the wizard
	 */
	RetryWizardRunnable(WizardDialogListener dialog, DaemonStartWizard wizard) {
		this.dialog = dialog;
		this.wizard = wizard;
	}

	@Override
	public void run() {
		try {
			// Posts the next attempt to the wizard handler; the index is incremented there.
			wizard.nextAttempt();
		} catch (Exception ex) {
			/**
			 * Ignore.
			 */
		}
	}
}
