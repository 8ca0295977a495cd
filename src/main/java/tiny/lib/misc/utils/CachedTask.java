/*
 * Runs a wrapped Runnable and logs any Throwable it throws, twice, so the error does not escape to
 * the pool thread.
 */
package tiny.lib.misc.utils;

import tiny.lib.log.Logger;

final class CachedTask implements Runnable {
	final Runnable task;

	CachedTask(Runnable task) {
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
