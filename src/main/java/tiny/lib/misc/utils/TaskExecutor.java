/*
 * Central place for background work: Runnables, Callables and UiRunnables go to a single cached
 * thread pool, and Runnables and UiRunnables are wrapped so their throwables are logged.
 * newHandler returns QueueingHandlers backed by named HandlerThreads, keeping one live thread per
 * name and replacing it once it dies, so handlers created under the same name share one looper.
 * The synchronized methods guard the thread map and the name counter.
 */
package tiny.lib.misc.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import tiny.lib.misc.AppContext;

public class TaskExecutor {

	private static ExecutorService cachedExecutor;
	private static ExecutorService fixedExecutor;
	private static int threadCounter = 0;
	static {
		cachedExecutor = Executors.newCachedThreadPool();
		fixedExecutor = Executors.newFixedThreadPool(20);
	}

	private static SparseArray<ExecutorService> executorsByKey = new SparseArray<ExecutorService>();
	private static HashMap<String, HandlerThread> threadsByName = new HashMap<String, HandlerThread>();
	private static HashMap<Handler, HandlerThread> threadsByHandler = new HashMap<Handler, HandlerThread>();

	public static void submit(Runnable task) {
		cachedExecutor.submit(new CachedTask(task));
	}

	/**
	 * Callables are not wrapped; their exceptions surface from Future.get as ExecutionException.
	 */
	public static <T> Future<T> submit(Callable<T> task) {
		return cachedExecutor.submit(task);
	}

	public static void submit(UiRunnable task) {
		cachedExecutor.submit(new UiTask(task));
	}

	private static int threadNumber = 1;

	private synchronized static String threadName(String name) {
		if (name == null)
			name = "ExTh";
		// The counter is pre-incremented from 1, so the first thread is named with suffix 2, e.g.
		// Events-2, and a null name gives ExTh-2.
		return name + "-" + Integer.toHexString(++threadNumber);
	}

	public synchronized static QueueingHandler newHandler(String name, Handler.Callback callback) {
		return newHandler(name, Process.THREAD_PRIORITY_BACKGROUND, callback);
	}

	public synchronized static QueueingHandler newHandler(String name, int priority, Handler.Callback callback) {
		// The lookup uses the caller's name, not the suffixed thread name, so repeated calls with
		// "Events" reuse one thread, while "Events_EVENTS" gets its own.
		HandlerThread ht = threadsByName.get(name);
		if (ht == null) {
			ht = new HandlerThread(threadName(name), priority);
			ht.start();
			threadsByName.put(name, ht);
		} else if (!ht.isAlive()) {
			// the thread registered under this name has died, replace it
			try {
				threadsByName.remove(name);
			} catch (Exception ex) {
			}
			ht = new HandlerThread(threadName(name), priority);
			ht.start();
			threadsByName.put(name, ht);
		}
		// HandlerThread.getLooper blocks until the new thread has prepared its looper.
		return callback != null ? new QueueingHandler(ht.getLooper(), callback) : new QueueingHandler(ht.getLooper());
	}

	/**
	 * Uses the looper AppContext returns and starts no new thread.
	 */
	public static QueueingHandler newHandler(Handler.Callback cb) {
		return new QueueingHandler(AppContext.getLooper(), cb);
	}

	private static Handler workerHandler;

	static {
		HandlerThread ht = new HandlerThread("ExExecutor thread");
		ht.start();
		workerHandler = new Handler(ht.getLooper());
	}

}
