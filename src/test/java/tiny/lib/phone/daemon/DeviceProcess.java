package tiny.lib.phone.daemon;

import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

import tiny.lib.root.AppProcess;

/**
 * Stand-in for the device's processes: a thread of a root process (AppProcess) has that
 * process's pid, and killing that pid ends it. Other pids stay Robolectric's.
 */
@Implements(Process.class)
public class DeviceProcess extends ShadowProcess {
    @Implementation
    protected static int myPid() {
        int pid = AppProcess.myPid();
        return pid != 0 ? pid : ShadowProcess.myPid();
    }

    @Implementation
    protected static void killProcess(int pid) {
        if (!AppProcess.kill(pid)) {
            ShadowProcess.killProcess(pid);
        }
    }
}
