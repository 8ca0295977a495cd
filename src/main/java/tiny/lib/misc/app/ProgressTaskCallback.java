/*
 * Base callback for a progress task: only runTask must be implemented, the other hooks do nothing
 * by default, and cancelTask interrupts the holder's worker thread.
 */
package tiny.lib.misc.app;

import android.app.ProgressDialog;

/**
 * Callback for {@link ProgressDialogHandler}
 */
public abstract class ProgressTaskCallback {

    /**
     * isFirstTime is not consulted; every attach goes to onAttachTask.
     */
    public void attachTask(ThreadHolder holder, boolean isFirstTime) {
        onAttachTask(holder);
    }

    public void onAttachTask(ThreadHolder holder) {
    }

    public void onDetachTask(ThreadHolder holder) {
    }

    public void onDialogCreated(ProgressDialog dialog) {
    }

    public void onDialogButton(ThreadHolder holder, int button) {
    }

    public abstract void runTask(ThreadHolder holder);

    public void cancelTask(ThreadHolder holder) {
        // With no thread recorded, cancelling does nothing.
        if (holder.getThread() != null) {
            holder.getThread().interrupt();
        }
    }

}
