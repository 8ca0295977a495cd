package tiny.lib.phone.utils;

/**
 * The Class DismissNoCandidatesRunnable.
 */
class DismissNoCandidatesRunnable implements Runnable {
	
	/**
	 * The dialog.
	 */
	final WizardDialogListener dialog;
	
	/**
	 * The wizard.
	 */
	final DaemonStartWizard wizard;
	
	
	/**
	 * Instantiates a new dismiss no candidates runnable.
	 * @param dialog the dialog
	 * @param wizard the wizard
	 */
	DismissNoCandidatesRunnable(WizardDialogListener dialog, DaemonStartWizard wizard) {
		this.dialog = dialog;
		this.wizard = wizard;
	}

	@Override
	public void run() {
		try {
			
			// Dismissed first so the no-candidates message is shown without the progress dialog.
			dialog.progressDialog.dismiss();
			
			dialog.showNoCandidates(wizard);
			
		} catch (Exception ex) {
			/**
			 * Ignore.
			 */
		}
	}
}
