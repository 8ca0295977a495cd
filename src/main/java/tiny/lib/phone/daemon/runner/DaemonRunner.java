package tiny.lib.phone.daemon.runner;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import tiny.lib.misc.AppContext;
import tiny.lib.phone.daemon.ril.RilPair;

/**
 * The daemon's RIL proxy: one RilPair a rild socket (SIM slot). Each pair reads the
 * length-framed parcels of both sides through BaseRilCommandIo, passes them through the filters
 * of its command handlers and forwards what they let through. Binder calls reach a pair's handler
 * as queued CallbackTasks. Starting and stopping are announced to the apps (DaemonStartReceiver).
 */
public class DaemonRunner {
    private static final String LOG_TAG = "DaemonRunner";
    private static final List<RilPair> pairs = new ArrayList<>();

    public static void startDaemon() {
        synchronized (pairs) {
            if (!pairs.isEmpty()) {
                DaemonLog.warning(LOG_TAG, "startDaemon(): already running");
                return;
            }
            int count = RilSockets.getSocketCount();
            DaemonLog.info(LOG_TAG, "Starting %s RIL socket pairs", count);
            for (int slot = 0; slot < count; slot++) {
                RilPair pair = new RilPair(slot);
                pairs.add(pair);
                new Thread(pair, "RilPair" + slot).start();
            }
        }
        announce("fennevio.phone.daemon.ACTION_STARTED");
    }

    public static void restoreSockets() {
        synchronized (pairs) {
            for (RilPair pair : pairs) {
                pair.close();
            }
            pairs.clear();
        }
        announce("fennevio.phone.daemon.ACTION_STOPPED");
    }

    /**
     * Runs the task on the thread of the slot's pair, or of every pair for a slot below 0.
     */
    public static void enqueueCommand(final CallbackTask task, int slot) {
        synchronized (pairs) {
            if (slot >= pairs.size()) {
                throw new IllegalArgumentException("No RIL socket for slot " + slot);
            }
            for (RilPair pair : slot < 0 ? pairs : pairs.subList(slot, slot + 1)) {
                pair.post(() -> task.execute(pair.getHandler()));
            }
        }
    }

    public static RilPair getPair(int slot) {
        synchronized (pairs) {
            return slot >= 0 && slot < pairs.size() ? pairs.get(slot) : null;
        }
    }

    public static int getSocketCount() {
        synchronized (pairs) {
            return pairs.size();
        }
    }

    private static void announce(String action) {
        try {
            AppContext.getContext().sendBroadcast(new Intent(action));
        } catch (Throwable e) {
            DaemonLog.warning(LOG_TAG, "Failed to send %s", action, e);
        }
    }
}
