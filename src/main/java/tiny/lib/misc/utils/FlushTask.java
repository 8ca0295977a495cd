/*
 * Resumes a QueueingHandler; this is the one callback dispatched while paused.
 */
package tiny.lib.misc.utils;

class FlushTask implements Runnable {
	final QueueingHandler handler;

	FlushTask(QueueingHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.resume();
	}
}
