/*
 * Starts the daemon through DaemonRunner.startDaemon and sets the binder's shared flag before the
 * call. Any later run that sees the flag already set only logs an error.
 */
package tiny.lib.phone.daemon.service;

import tiny.lib.phone.daemon.runner.DaemonLog;
import tiny.lib.phone.daemon.runner.DaemonRunner;

class StartupRunnable implements Runnable {

	final PhoneDaemonBinder service;

	
	StartupRunnable(PhoneDaemonBinder service) {
		this.service = service;
	}
		
	
	@Override
	public void run() {
		if (service.flag)
			DaemonLog.errorWithTag("PhoneDaemonServiceImpl", "initialize(): already started!");
		else {
			service.flag = true;
			DaemonRunner.startDaemon();
		}
	}
}
