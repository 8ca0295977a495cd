/*
 * Resets the daemon client and queries its version away from the wizard's handler; failures are
 * only logged, so the wizard learns the outcome by polling slot statuses.
 */
package tiny.lib.phone.utils;

import tiny.lib.log.Logger;
import tiny.lib.phone.daemon.service.PhoneDaemonClient;

class DaemonResetRunnable implements Runnable {
	final DaemonStartWizard wizard;

	DaemonResetRunnable(DaemonStartWizard wizard) {
		this.wizard = wizard;
	}

	@Override
	public void run() {
		try {
			PhoneDaemonClient.getInstance().reset();
			PhoneDaemonClient.getInstance().getVersion();
		} catch (Exception ex) {
			Logger.d("DaemonStartWizard", "run()", ex);
		}
	}
}
