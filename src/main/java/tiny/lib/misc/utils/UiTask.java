/*
 * Runs a UiRunnable on a pool thread, logging any Throwable it throws instead of letting it
 * escape.
 */
package tiny.lib.misc.utils;

import tiny.lib.log.Logger;

final class UiTask implements Runnable {
	final UiRunnable task;

	UiTask(UiRunnable task) {
		this.task = task;
	}

	@Override
	public void run() {
		try {
			task.run();
		} catch (Throwable th) {
			Logger.logThrowable("ExExecutor.submitCached()", th);
			Logger.logThrowableWithArgs("ExExecutor.submitCached()", th, new Object[0]);
		}
	}
}
