package tiny.lib.misc.app;

/**
 * Is used to get current worker thread
 */
public interface ThreadHolder {
    /**
     * May return null. ProgressTaskCallback.cancelTask checks for null before interrupting.
     */
    public Thread getThread();
}
