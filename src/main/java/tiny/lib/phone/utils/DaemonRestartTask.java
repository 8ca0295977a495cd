/*
 * Restarts the phone daemon in the background and reports the outcome when the task attaches to
 * the UI. runTask applies the controller's options and asks a running daemon to exit. It then
 * triggers a reconnect and polls for up to 25 seconds. Next it reports waiting on the UI thread,
 * waits 12 more seconds, and records failure if the client is still not connected. onAttachTask
 * reads that flag.
 */
package tiny.lib.phone.utils;

import android.os.SystemClock;

import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;
import tiny.lib.misc.app.ProgressTaskCallback;
import tiny.lib.misc.app.ThreadHolder;
import tiny.lib.misc.utils.TaskExecutor;
import tiny.lib.phone.daemon.service.PhoneDaemonClient;
import tiny.lib.phone.utils.rootservice.RootServiceClient;

/**
* Restarts the daemon.  
*/
class DaemonRestartTask extends ProgressTaskCallback {

	/**
	 * A boolean to indicate the failure.
	 */
	private boolean failed = false;
	
	/**
	 * The controller.
	 */
	final DaemonController controller;
	
	/**
	 * The callback.
	 */
	final DaemonRestartCallback callback;
	
	/**
	 * Instantiates a new daemon restart task.
	 * 
	 * @param controller
	 *            the controller
	 * @param callback
	 *            the callback
	 */
	DaemonRestartTask(DaemonController controller, DaemonRestartCallback callback) {
		super();
		this.controller = controller;
		this.callback = callback;
	}
	
	@Override
	public void runTask(ThreadHolder taskHolder) {
		try {
			SystemClock.sleep(2000);
			RootServiceClient.getInstance().applyOptions(controller.daemonInfo);
			if (PhoneDaemonClient.isServiceRunning()) {
				PhoneDaemonClient.getInstance().requestExit();
			}
			SystemClock.sleep(2000);
			
			TaskExecutor.submit(new ServiceRefreshRunnable(this));
			// Post-decrement runs the check 25 times, so the loop sleeps at most 25 seconds and
			// exits early once connected.
			int limit = 25;
			while (limit-- > 0 && !PhoneDaemonClient.getInstance().isConnected()) {
				SystemClock.sleep(1000);
			}
			
			AppContext.runOnUiThread(new RestartWaitRunnable(this));
			
			SystemClock.sleep(12000);
			
			// Success depends only on the connection after the final 12-second wait, not on the
			// poll above.
			failed = !PhoneDaemonClient.getInstance().isConnected();
			
		} catch (Exception ex) {
			Logger.d("DaemonController", "run()", ex);
			// Any exception counts as a failed restart.
			failed = true;
		}
	}
	
	

	@Override
	public void onAttachTask(ThreadHolder taskHolder) {
		super.onAttachTask(taskHolder);
		
		if (failed) {
			callback.onRestartFailed();
		} else {
			callback.onRestartSuccess();
		}
	}
	
	
	
}
