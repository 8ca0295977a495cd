/*
 * Background service that drives periodic message preloading. A preload intent starts the
 * manager's preload with a task that stops this service. It then sets an elapsed-realtime alarm to
 * deliver the same preload intent after preloadInterval. A boot intent only sets that alarm five
 * minutes ahead. The alarm PendingIntent is created once in onCreate and reused, so each new set
 * replaces the pending alarm.
 */
package tiny.lib.wmsg;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import tiny.lib.log.Logger;
import tiny.lib.misc.app.BaseService;
import tiny.lib.misc.utils.MarketUtils;

public class WMsgService extends BaseService {
    private PendingIntent alarmIntent;

    public static Intent preloadIntent() {
        return createIntent("WMsgService.ACTION_PRELOAD");
    }

    public static Intent preloadOnBootIntent() {
        return createIntent("WMsgService.ACTION_PRELOAD_ON_BOOT");
    }

    public static Intent createIntent(final String action) {
        return MarketUtils.intentFor(WMsgService.class).setAction(action);
    }

    /**
     * 24 hours in milliseconds, 86,400,000; override to change how often preload repeats.
     */
    protected long preloadInterval() {
        return 24 * 60 * 60 * 1000;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.alarmIntent = PendingIntent.getService(
                this, 0,
                MarketUtils.intentFor(WMsgService.class).setAction("WMsgService.ACTION_PRELOAD"),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public int handleCommand(final Intent intent, final int flags, final int startId) {
        // Non-sticky by default; only a preload request makes the service sticky.
        int result = START_NOT_STICKY;

        try {
            if (intent != null) {
                final String action = intent.getAction();
                if ("WMsgService.ACTION_PRELOAD".equals(action)) {
                    handlePreload();
                    result = START_STICKY;
                } else if ("WMsgService.ACTION_PRELOAD_ON_BOOT".equals(action)) {
                    handleOnBoot();
                }
            }

        } catch (Exception e) {
            // Exceptions are logged, and the result chosen so far is still returned.
            Logger.error("WMsgService", "handleCommand()", e);
        }
        return result;
    }

    private void handleOnBoot() {
        Logger.debug("WMsgService", "handleOnBoot(): scheduling preload after boot");

        // defer preload by 5 minutes
        final AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake the device, so the alarm fires at the first wake after
        // 300,000 ms.
        alarm.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 5 * 60 * 1000, alarmIntent);
    }

    private void handlePreload() {
        Logger.debug("WMsgService", "handlePreload()");
        WebMessageManager.getInstance().preloadMessages(new StopServiceTask(this));

        // schedule next preload after preloadInterval()
        Logger.debug("WMsgService", "handlePreload(): scheduling next preload");
        final AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The next preload is scheduled whatever the outcome of this one.
        alarm.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + preloadInterval(), alarmIntent);
    }
}
