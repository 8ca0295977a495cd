/*
 * Applies progress dialog updates that arrive as handler messages, and routes dialog button clicks
 * to a ProgressTaskCallback. The handler is created with this object passed as its callback, and
 * handleMessage maps each message's what code to one dialog call, taking the value from arg1 or
 * obj. The worker thread is recorded through setThread so anyone holding this object as a
 * ThreadHolder can reach it.
 */
package tiny.lib.misc.app;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import tiny.lib.misc.utils.TaskExecutor;

/**
 * Internal. Represents connection between ProgressDialog and user callback
 */
class ProgressDialogHandler implements DialogInterface.OnClickListener, Handler.Callback, ThreadHolder {

    private ProgressDialog dialog;
    Handler handler;
    boolean cancelled;
    boolean completed;
    private ProgressTaskCallback callback;
    /**
     * Volatile because it is written and read on different threads; it stays null until setThread
     * is called.
     */
    private volatile Thread workerThread;

    public ProgressDialogHandler(ProgressDialog dialog, ProgressTaskCallback callback) {
        this.dialog = dialog;
        this.handler = TaskExecutor.newHandler(this);
        this.callback = callback;
    }

    @Override
    public Thread getThread() {
        return workerThread;
    }

    void setThread(Thread thread) {
        workerThread = thread;
    }

    /**
     * Codes: 1 sets max, 2 sets progress, 3 sets indeterminate (arg1 nonzero means on), 4 sets the
     * message text from obj, 5 shows, 6 dismisses, 7 sets cancelable (arg1 nonzero), 8 increments
     * by arg1, 9 adds button arg1 labelled by obj. Exceptions from the dialog are caught and
     * dropped, unknown codes do nothing, and true is returned so every message counts as handled.
     * Example: what 2 with arg1 40 sets the bar to 40.
     */
    private boolean processMessage(int message, int arg1, int arg2, Object obj) {
        switch (message) {

            case 1:
                try {
                    dialog.setMax(arg1);
                } catch (Exception e) {
                }
                break;

            case 2:
                try {
                    dialog.setProgress(arg1);
                } catch (Exception e) {
                }
                break;

            case 3:
                try {
                    if (arg1 != 0) {
                        dialog.setIndeterminate(true);
                    } else {
                        dialog.setIndeterminate(false);
                    }
                } catch (Exception e) {
                }
                break;

            case 4:
                try {
                    dialog.setMessage((String) obj);
                } catch (Exception e) {
                }
                break;

            case 5:
                try {
                    dialog.show();
                } catch (Exception e) {
                }
                break;

            case 6:
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
                break;

            case 7:
                try {
                    dialog.setCancelable(arg1 != 0);
                } catch (Exception e) {
                }
                break;

            case 8:
                try {
                    dialog.incrementProgressBy(arg1);
                } catch (Exception e) {
                }
                break;

            case 9:
                try {
                    dialog.setButton(arg1, (CharSequence) obj, this);
                } catch (Exception e) {
                }
                break;
        }

        return true;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return processMessage(msg.what, msg.arg1, msg.arg2, msg.obj);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.onDialogButton(this, which);
    }
}
