/*
 * Resets the root service and then applies one wizard candidate's startup options; the wizard runs
 * this on TaskExecutor and waits at most 30 seconds for it.
 */
package tiny.lib.phone.utils;

import java.util.concurrent.Callable;

import tiny.lib.phone.daemon.runner.StartupOptions;
import tiny.lib.phone.utils.rootservice.RootServiceClient;

class DaemonStartCallable implements Callable<Void> {
	
	final DaemonStartWizard wizard;

	final StartupOptions info;

	DaemonStartCallable(DaemonStartWizard wizard, StartupOptions info) {
		this.wizard = wizard;
		this.info = info;
	}

	@Override
	public Void call() {
		return startDaemon();
	}

	public Void startDaemon() {
		RootServiceClient.getInstance().reset();
		RootServiceClient.getInstance().applyOptions(info);
		return null;
	}
}
