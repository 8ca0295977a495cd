/*
 * Handler on the service's worker looper. For each queued message it runs onHandleIntent and then
 * stops the service for that start id.
 */
package tiny.lib.misc.app;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import tiny.lib.log.Logger;

final class ExServiceHandler extends Handler {
    final ExIntentService service;

    public ExServiceHandler(final ExIntentService service, final Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(final Message msg) {
        try {
            service.onHandleIntent((Intent) msg.obj);
            // stopSelf with a start id stops the service only if that id is the latest start, so
            // intents still queued keep it running.
            service.stopSelf(msg.arg1);
        } catch (Throwable e) {
            final String error = "Uncaught exception in "+ service.name +"!";
            // With logging off, the failure is rethrown wrapped and the start is not stopped; with
            // logging on, it is logged under the service name and then stopped.
            if (!service.logExceptions) {
                throw new RuntimeException(error, e);
            } else {
                Logger.error(service.name, error, e);
                service.stopSelf(msg.arg1);
            }
        }
    }


}
