package tiny.lib.misc.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A started service: each start goes to handleCommand, which returns the start mode.
 */
public abstract class BaseService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return handleCommand(intent, flags, startId);
    }

    public int handleCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
