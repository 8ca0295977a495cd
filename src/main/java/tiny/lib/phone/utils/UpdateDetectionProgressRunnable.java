package tiny.lib.phone.utils;

import tiny.lib.misc.AppContext;
import tiny.lib.phone.daemon.Strings;

/**
 * The Class UpdateDetectionProgressRunnable.
 */
class UpdateDetectionProgressRunnable implements Runnable {
	
	/**
	 * The dialog.
	 */
	final WizardDialogListener dialog;

	/** The wizard. */
	final DaemonStartWizard wizard;

	/**
	 * Instantiates a new update detection progress runnable.
	 * @param dialog the dialog
	 * @param wizard the wizard
	 */
	UpdateDetectionProgressRunnable(WizardDialogListener dialog, DaemonStartWizard wizard) {
		this.dialog = dialog;
		this.wizard = wizard;
	}

	@Override
	public void run() {
		try {
			if (!dialog.progressDialog.isShowing()) {
				dialog.progressDialog.show();
			}
			
			dialog.progressDialog.setIndeterminate(false);
			
			// Shows the one-based attempt, e.g. attempt index 0 of 11 candidates shows 1 and 11.
			dialog.progressDialog.setMessage(String.format("%s\n%s",
					AppContext.getString(Strings.wizardRunningDetection,
							(wizard.getAttempt() + 1), wizard.getCandidateCount()), AppContext
							.getString(Strings.wizardRunningDetectionSubTitle)));
			
			// Scales the one-based attempt onto the 0 to 100 scale of the dialog.
			dialog.progressDialog.setSecondaryProgress((wizard.getAttempt() + 1) * 100 / wizard.getCandidateCount());
		} catch (Exception ex) {
			/**
			 * Do nothing, just ignore.
			 */
		}
	}
}
