/*
 * Handles messages on the worker thread. A message with what 1 is a load request whose index the
 * owner's RetryPolicy judges: result 2 delivers the item to onDataReady, result 1 re-sends a copy
 * after the retry delay, and any other result, or no listener, drops it. Other messages go to
 * onWorkMessage and return false.
 */
package tiny.lib.misc.app.loader;

import android.os.Handler;
import android.os.Message;

class LoadCallback<T> implements Handler.Callback {

    private AsyncLoader<T> owner;

    public LoadCallback(AsyncLoader<T> owner) {
        this.owner = owner;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean handleMessage(Message message) {
        switch(message.what) {
            case 1: // load request
                if (owner.listener != null) {
                    int result = owner.listener.checkResult(message.arg1);
                    switch(result) {
                        case 2: // deliver
                            owner.onDataReady((T)message.obj, message.arg1);
                            break;
                        case 1: // retry later
                            // A fresh message is built because the one being handled is recycled
                            // once handling returns.
                            owner.getWorkHandler().
                            sendMessageDelayed(owner.getWorkHandler().obtainMessage(message.what, message.arg1, message.arg2, message.obj), owner.getRetryDelay());
                            break;
                    }
                }
                break;
            default:
                owner.onWorkMessage(message);
                return false;
        }
        return true;
    }
}
