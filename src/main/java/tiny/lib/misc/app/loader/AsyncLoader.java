package tiny.lib.misc.app.loader;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tiny.lib.misc.AppContext;
import tiny.lib.misc.app.ItemAdapter;
import tiny.lib.misc.app.ItemRenderer;
import tiny.lib.misc.utils.QueueingHandler;

/**
 * Asynchronous generic loader implementing the {@link ItemRenderer} interface.
 *
 * Load requests are handled on a worker {@link HandlerThread} and checked against the {@link RetryPolicy};
 * expiry checks are handled by the reply handler.
 *
 * Workers of all loaders can be paused or resumed by calling {@link #pauseAll()} and {@link #resumeAll()}.
 *
 * @param <T> data item type
 */
public abstract class AsyncLoader<T> implements ItemRenderer<T> {

    private HandlerThread thread;

    private QueueingHandler workHandler;

    private Handler replyHandler;

    private long retryDelay = 300L;

    RetryPolicy listener;

    /**
     * Shared by every loader so pauseAll and resumeAll reach all workers; a collected handler
     * leaves a null entry that the loops skip.
     */
    private static List<WeakReference<QueueingHandler>> loaders = new ArrayList<WeakReference<QueueingHandler>>();

    /**
     * Pauses loaders
     */
    public void pauseAll() {
        // Reaches the workers of every loader, not just this one, and an exception from one
        // handler does not stop the rest.
        for(int i = 0; i < loaders.size(); i++) {
            QueueingHandler queueingHandler = loaders.get(i).get();
            if (queueingHandler != null) {
                try {
                    queueingHandler.pause();
                } catch(Exception ex) {

                }
            }
        }
    }

    /**
     * Resumes loaders
     */
    public void resumeAll() {
        for(int i = 0; i < loaders.size(); i++) {
            QueueingHandler queueingHandler = loaders.get(i).get();
            if (queueingHandler != null) {
                try {
                    queueingHandler.resume();
                } catch(Exception ex) {

                }
            }
        }
    }

    /**
     * Called on the worker thread when the {@link RetryPolicy} accepts a load request;
     * schedules an expiry check for the index.
     *
     * @param data data item
     * @param index position of data item 
     */
    protected void onDataReady(T data, int index) {
        // Queued to the reply handler, so the expiry check runs on the AppContext looper rather
        // than on the worker thread.
        scheduleCheck(index);
    }

    /**
     * Gets time in milliseconds between retries when {@link RetryPolicy} ask to retry.
     * @return delay in milliseconds
     */
    protected long getRetryDelay() {
        return retryDelay;
    }

    /**
     * Shuts down loader.
     */
    public synchronized void shutdown() {
        // Quitting drops load requests still queued; the next getWorkHandler call starts a new
        // worker.
        if (thread != null) {
            thread.quit();
            thread = null;
            workHandler = null;
        }
    }

    public void post(Runnable runnable) {
        getWorkHandler().post(runnable);
    }

    public void sendDelayed(Message message, long delay) {
        getWorkHandler().sendMessageDelayed(message, delay);
    }

    /**
     * Returns the worker thread's handler, starting the worker if needed.
     */
    protected synchronized Handler getWorkHandler() {
        // The worker starts lazily, so a loader that never loads never creates a thread.
        if (thread == null) {
            startWorker();
        }

        return workHandler;
    }

    protected Handler getReplyHandler() {
        if (replyHandler == null) {
            // ExpireCallback handles message 2 and passes every other message to onReplyMessage.
            replyHandler = new Handler(AppContext.getLooper(), new ExpireCallback(this));
        }

        return replyHandler;
    }

    protected void onWorkMessage(Message message) {

    }

    protected void onReplyMessage(Message message) {

    }

    /**
     * Posts an expiry check (message 2) for the index to the reply handler.
     */
    protected void scheduleCheck(int index) {
        // arg1 carries the index; DelegatingCache passes -1 for changes that affect the whole
        // cache.
        getReplyHandler().sendMessage(getReplyHandler().obtainMessage(2, index, 0, null));
    }

    /**
     * Posts a load request (message 1) for the item to the worker thread.
     */
    protected void requestLoad(T data, int index) {
        // The item travels in obj and the index in arg1; LoadCallback hands both unchanged to
        // onDataReady.
        getWorkHandler().sendMessage(getWorkHandler().obtainMessage(1, index, 0, data));
    }

    private void startWorker() {
        if (thread == null) {
            // Class name plus hash code labels each worker thread, and background priority keeps
            // loading below UI work.
            thread = new HandlerThread(getClass().getName() + hashCode(), android.os.Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
            // getLooper waits until the thread has prepared its looper, so the handler is never
            // built without one.
            workHandler = new QueueingHandler(thread.getLooper(), new LoadCallback(this));
            loaders.add(new WeakReference<QueueingHandler>(workHandler));
        }
    }

    public void setListener(RetryPolicy listener) {
        this.listener = listener;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public int getItemViewType(ItemAdapter<T> itemAdapter, T data, int position) {
        // Every item uses view type 0, matching the count of 1 below.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getViewTypeCount(ItemAdapter<T> itemAdapter) {
        return 1;
    }
}
