/*
 * Base for services that run outside the normal Android service lifecycle. The constructor
 * attaches the given context as the base context and captures the main looper, so post queues
 * tasks onto the main thread.
 */
package tiny.lib.root;

import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class MainThreadService extends Service {
    private final Thread mainThread;
    private final Handler mainHandler;
    private final Looper mainLooper;
    private final int serviceVersion;

    public MainThreadService(Context context, int version) {
        attachBaseContext(context);
        this.mainThread = Looper.getMainLooper().getThread();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.mainLooper = Looper.getMainLooper();
        // Stored as given and returned unchanged by getServiceVersion.
        this.serviceVersion = version;
    }

    public void post(Runnable task) {
        this.mainHandler.post(task);
    }

    public int getServiceVersion() {
        return this.serviceVersion;
    }
}
