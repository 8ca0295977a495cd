package tiny.lib.misc.app;

import android.app.Service;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

/**
 * Intent service with custom thread name and start mode
 *
 */
public abstract class ExIntentService extends Service {
    /**
     * Also used in the worker thread name and as the log tag.
     */
    String name;
    private int startMode;
    boolean logExceptions;
    private boolean redeliver;

    @SuppressWarnings("UnusedDeclaration")
    public ExIntentService(final String name) {
        this.name = name;
        // Default: not restarted after being killed while intents are pending.
        this.startMode = Service.START_NOT_STICKY;
        this.logExceptions = true;
        this.redeliver = false;
    }

    public ExIntentService() {
        this.name = getClass().getSimpleName();
        this.startMode = Service.START_NOT_STICKY;
        this.logExceptions = true;
        this.redeliver = false;
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setRedeliver(boolean redeliver) {
        this.redeliver = redeliver;
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setLogExceptions(final boolean logExceptions) {
        this.logExceptions = logExceptions;
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setStartMode(final int mode) {
        this.startMode = mode;
    }


    /**
     * Written on the main thread in onCreate and read by later calls.
     */
    private volatile Looper looper;
    private volatile ExServiceHandler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        // Each service instance gets its own worker thread, so intents are handled one at a time,
        // in the order they arrive.
        final HandlerThread thread = new HandlerThread("ExIntentService["+ name +"]");
        thread.start();

        looper = thread.getLooper();
        handler = new ExServiceHandler(this, looper);
    }

    @Override
    public void onStart(final Intent intent, final int startId) {
        // The startId travels in arg1 so the handler can call stopSelf(startId) once that intent
        // is done.
        final Message msg = handler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        handler.sendMessage(msg);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        onStart(intent, startId);
        // redeliver, when set, wins over whatever startMode was set.
        return redeliver ? START_REDELIVER_INTENT : startMode;
    }

    @Override
    public void onDestroy() {
        // Looper.quit drops messages that have not been handled yet.
        looper.quit();
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // Start-only service; binding is not supported.
        return null;
    }

    protected abstract void onHandleIntent(Intent intent);
}
