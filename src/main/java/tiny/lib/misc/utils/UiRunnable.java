package tiny.lib.misc.utils;

import tiny.lib.misc.AppContext;

/**
 * Base for tasks given to TaskExecutor.submit(UiRunnable). run() executes on a pool thread, and
 * the helpers below hand work to the UI thread.
 */
public abstract class UiRunnable implements Runnable {

	/**
	 * run specified runnable on ui thread
	 * 
	 * @param r runnable to run
	 */
	protected void onUiThread(Runnable r) {
		AppContext.runOnUiThread(r);
	}

	/**
	 * run specified runnable on ui thread with delay
	 * 
	 * @param r runnable to run
	 * @param delayMillis delay in millis
	 */
	protected void onUiThreadDelayed(Runnable r, long delayMillis) {
		AppContext.runOnUiThreadDelayed(r, delayMillis);
	}

	/**
	 * remove specified runnable from ui thread queue
	 * 
	 * @param r runnable to remove
	 */
	protected void removeOnUiThread(Runnable r) {
		AppContext.removeFromUiThread(r);
	}

}
