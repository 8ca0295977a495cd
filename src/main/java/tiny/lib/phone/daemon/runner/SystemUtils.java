package tiny.lib.phone.daemon.runner;

import android.content.Intent;
import android.os.Process;

import java.io.FileOutputStream;

import tiny.lib.misc.AppContext;

public class SystemUtils {
    /**
     * Writes the OOM adjustment of this process (-17 keeps it from the low memory killer). Needs
     * root; false when the write fails.
     */
    public static boolean adjustOom(int adj) {
        try {
            FileOutputStream out = new FileOutputStream("/proc/" + Process.myPid() + "/oom_adj");
            try {
                out.write(Integer.toString(adj).getBytes());
            } finally {
                out.close();
            }
            return true;
        } catch (Throwable e) {
            DaemonLog.warning("SystemUtils", "adjustOom(%s) failed", adj, e);
            return false;
        }
    }

    /**
     * Delivers a subscriber's intent by starting the service it names. True when a service took
     * it, false when none matches or the start failed.
     */
    public static boolean isValidComponent(Intent intent) {
        try {
            return AppContext.getContext().startService(intent) != null;
        } catch (Throwable e) {
            DaemonLog.warning("SystemUtils", "Failed to deliver %s", intent, e);
            return false;
        }
    }
}
