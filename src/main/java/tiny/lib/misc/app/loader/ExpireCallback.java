/*
 * Handles messages on the reply handler. A message with what 2 is an expiry check passed to the
 * owner's RetryPolicy, and it is re-sent after the retry delay when the policy returns 1. Any
 * other message goes to onReplyMessage and is reported as unhandled.
 */
package tiny.lib.misc.app.loader;

import android.os.Handler;
import android.os.Message;

class ExpireCallback<T> implements Handler.Callback {

    private AsyncLoader<T> owner;

    public ExpireCallback(AsyncLoader<T> owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch(message.what) {
            case 2: // expiry check
                if (owner.listener != null) {
                    int result = owner.listener.checkExpiry(message.arg1);
                    switch(result) {
                        case 1: // retry later
                            // Removes every queued check for any index before re-sending, so only
                            // one delayed check stays pending.
                            owner.getReplyHandler().removeMessages(2);
                            owner.getReplyHandler().sendMessageDelayed(
                                    owner.getReplyHandler().obtainMessage(message.what, message.arg1, message.arg2, message.obj), owner.getRetryDelay());
                            break;
                    }
                }
                break;
            default:
                owner.onReplyMessage(message);
                return false;
        }

        return true;
    }
}
