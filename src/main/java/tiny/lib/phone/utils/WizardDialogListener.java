/*
 * Binds DaemonStartWizard events to a horizontal progress dialog and leaves the final presentation
 * to the abstract show methods. Each callback, fired from the wizard's handler, posts a small
 * Runnable through AppContext.runOnUiThread so the dialog is touched only on the UI thread. A
 * failed attempt posts RetryWizardRunnable, which asks the wizard for its next attempt. Attempts
 * therefore continue until one succeeds, an error occurs or the candidates run out.
 */
package tiny.lib.phone.utils;

import android.app.ProgressDialog;

import tiny.lib.misc.AppContext;
import tiny.lib.misc.app.AppDialogs;
import tiny.lib.phone.daemon.Strings;

/**
 * The listener which shows the wizard progress in a progress dialog and starts the next attempt on failure.
 */
abstract public class WizardDialogListener implements WizardListener {

	/**
	 * The progress dialog.
	 */
	ProgressDialog progressDialog;
	
	/**
	 * The default constructor.
	 */
	public WizardDialogListener() {
		this(null);
	}
	
	/**
	 * Instantiates a new wizard dialog listener.
	 * @param progressDialog the progress dialog
	 */
	public WizardDialogListener(ProgressDialog progressDialog) {
		if (progressDialog == null) {
			// A null argument is replaced by a dialog from AppDialogs before the style is set.
			progressDialog = AppDialogs.createProgressDialogById(Strings.daemonDetection, Strings.wizardPageRootServiceTestingText, false, false);
		}
				
		this.progressDialog = progressDialog;
		progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_HORIZONTAL);
		// Starts indeterminate; UpdateDetectionProgressRunnable switches it to determinate when an
		// attempt starts.
		progressDialog.setIndeterminate(true);
		// A max of 100 matches the wizard's progress values, which run from 5 to just past 100 at
		// the end of a full poll.
		progressDialog.setMax(100);
	}
	
	@Override
	public void onAttemptStart(DaemonStartWizard wizard) {
		AppContext.runOnUiThread(new UpdateDetectionProgressRunnable(this, wizard));
	}

	@Override
	public void onProgress(int[] statuses, DaemonStartWizard wizard, int progress) {
		AppContext.runOnUiThread(new SetProgressRunnable(this, progress));
	}

	@Override
	public void onFailed(int[] statuses, DaemonStartWizard wizard) {
		// A failed attempt is not shown; the next candidate starts instead, and once the list is
		// exhausted the wizard reports no candidates.
		AppContext.runOnUiThread(new RetryWizardRunnable(this, wizard));
	}
	
	protected abstract void showFailure(int[] statuses, DaemonStartWizard wizard);

	@Override
	public void onSuccess(int[] statuses, DaemonStartWizard wizard) {
		AppContext.runOnUiThread(new DismissWithResultRunnable(this, statuses, wizard));
	}
	
	@Override
	public void onNoCandidates(DaemonStartWizard wizard) {
		AppContext.runOnUiThread(new DismissNoCandidatesRunnable(this, wizard));
	}
	
	protected abstract void showNoCandidates(DaemonStartWizard wizard);
	
	@Override
	public void onError(DaemonStartWizard wizard, Exception error) {
		AppContext.runOnUiThread(new DismissErrorRunnable(this, wizard, error));
		
		
	}
	
	protected abstract void showError(DaemonStartWizard wizard, Exception error);
	
	
}
