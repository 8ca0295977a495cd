/*
 * Handler that can be paused: while paused, arriving messages are copied into a pending queue
 * instead of being handled. resume re-sends them to the front of the looper queue in their
 * original order. The pending queue is concurrent and paused is volatile, so pause and resume may
 * run on threads other than the looper's.
 */
package tiny.lib.misc.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class QueueingHandler extends Handler {

	private Queue<Message> pendingMessages;

	private boolean disabled;
	private Runnable flushTask;
	private volatile boolean paused = false;

	public QueueingHandler() {
		super();
		pendingMessages = new ConcurrentLinkedQueue<Message>();
		flushTask = new FlushTask(this);
	}

	public QueueingHandler(Looper looper) {
		super(looper);
		pendingMessages = new ConcurrentLinkedQueue<Message>();
		flushTask = new FlushTask(this);

	}

	public QueueingHandler(Looper looper, Callback callback) {
		super(looper, callback);
		pendingMessages = new ConcurrentLinkedQueue<Message>();
		flushTask = new FlushTask(this);

	}

	@Override
	public void dispatchMessage(final Message msg) {
		if (!disabled) {
			// The FlushTask is let through even while paused, so a posted flush can still resume
			// the handler.
			if (msg.getCallback() == flushTask || !paused) {
				super.dispatchMessage(msg);
			} else {
				// The copy is kept because the looper recycles the original Message once dispatch
				// returns.
				pendingMessages.add(Message.obtain(msg));
			}
		}
	}

	public void pause() {
		removeCallbacks(flushTask);
		paused = true;
	}

	public void resume() {
		// Drops any still-queued FlushTask so it cannot trigger a second resume.
		removeCallbacks(flushTask);
		paused = false;
		// Front insertion reverses order, so the stack undoes that: pending A,B,C are pushed with
		// C on top, then C, B and A are each sent to the front, leaving A,B,C at the head of the
		// queue.
		ArrayDeque<Message> held = new ArrayDeque<Message>();
		Message m;
		while ((m = pendingMessages.poll()) != null) {
			held.push(m);
		}
		while (!held.isEmpty()) {
			sendMessageAtFrontOfQueue(held.pop());
		}
	}
}
