package tiny.lib.phone.utils;

import tiny.lib.log.Logger;
import tiny.lib.misc.app.ProgressTaskCallback;
import tiny.lib.misc.app.ThreadHolder;
import tiny.lib.phone.utils.rootservice.RootServiceClient;

/**
* Loads the options from the daemon.  
*/
class DaemonLoadTask extends ProgressTaskCallback {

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
	final DaemonLoadCallback callback;
	
	/**
	 * Instantiates a new daemon load task.
	 * 
	 * @param controller
	 *            the controller
	 * @param callback
	 *            the callback
	 */
	DaemonLoadTask(DaemonController controller, DaemonLoadCallback callback) {
		super();
		this.controller = controller;
		this.callback = callback;
	}
	
	/**
	 * Leaves daemonInfo unchanged when the root service is not connected or getOptions throws, so
	 * an earlier value is reported again.
	 */
	@Override
	public void runTask(ThreadHolder taskHolder) {
		try {
			if (RootServiceClient.getInstance().isConnected()) {
				controller.daemonInfo = RootServiceClient.getInstance().getOptions();
			}
		} catch (Exception ex) {
			Logger.d("DaemonController", "run()", ex);
		}
	}

	/**
	 * Reports the outcome after the task ran; null daemonInfo means the daemon is missing.
	 */
	@Override
	public void onAttachTask(ThreadHolder taskHolder) {
		super.onAttachTask(taskHolder);
		
		if (controller.daemonInfo == null) {
			callback.onDaemonMissing();
		} else {
			callback.onDaemonLoaded(controller.daemonInfo);
		}
	}
	
	
	
}
