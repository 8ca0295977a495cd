package tiny.lib.phone.daemon;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Stand-in for the device's clock where a run waits on other threads, as the daemon detection
 * wizard does while the daemon starts: SystemClock.sleep takes real time, as on a device, instead
 * of Robolectric's instant step of its paused clock. The other clock calls stay Robolectric's.
 */
@Implements(SystemClock.class)
public class DeviceClock extends ShadowPausedSystemClock {
    @Implementation
    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
