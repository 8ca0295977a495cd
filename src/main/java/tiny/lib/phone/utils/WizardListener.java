package tiny.lib.phone.utils;

/**
 * The listener of the <code>DaemonStartWizard</code> which provides the information about the wizard progress.
 * The progress is provided by the <code>onAttemptStart()</code> and <code>onProgress()</code>
 * The result/end of the wizard is provided by <code>onSuccess()</code>, <code>onFailed()</code>, <code>onError()</code> or <code>onNoCandidates()</code>
 */
public interface WizardListener {
	
	/**
	 * The wizard about to start the next attempt
	 * @param wizard the wizard
	 */
	void onAttemptStart(DaemonStartWizard wizard);
	
	/**
	 * The progress is changed
	 * @param statuses the slot statuses
	 * @param wizard the wizard
	 * @param progress the current progress value
	 */
	void onProgress(int[] statuses, DaemonStartWizard wizard, int progress);
	
	/**
	 * The wizard succeeded to start
	 * @param statuses the slot statuses
	 * @param wizard the wizard
	 */
	void onSuccess(int[] statuses, DaemonStartWizard wizard);
	
	/**
	 * The current attempt failed
	 * @param statuses the slot statuses
	 * @param wizard the wizard
	 */
	void onFailed(int[] statuses, DaemonStartWizard wizard);
	
	/**
	 * Applying the options of the current attempt failed
	 * @param wizard the wizard
	 * @param error the error
	 */
	void onError(DaemonStartWizard wizard, Exception error);

	/**
	 * No candidates are left to try
	 * @param wizard the wizard
	 */
	void onNoCandidates(DaemonStartWizard wizard);
	
}
