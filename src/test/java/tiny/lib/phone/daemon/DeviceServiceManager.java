package tiny.lib.phone.daemon;

import android.os.IBinder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowServiceManager;

/**
 * Stand-in for the device's ServiceManager (android.os.ServiceManager, which the sandbox loads
 * from android-all and Robolectric's own shadow keeps no added service in): addService registers
 * a binder under its name, where getService and checkService find it before the system services.
 * Each test's application is a new boot of the device, with no service of an earlier one.
 */
@Implements(className = "android.os.ServiceManager", isInAndroidSdk = false)
public class DeviceServiceManager extends ShadowServiceManager {
    private static final Map<String, IBinder> services = new ConcurrentHashMap<>();
    private static Object booted;

    private static synchronized Map<String, IBinder> services() {
        if (booted != RuntimeEnvironment.getApplication()) {
            booted = RuntimeEnvironment.getApplication();
            services.clear();
        }
        return services;
    }

    @Implementation
    protected static void addService(String name, IBinder service) {
        services().put(name, service);
    }

    @Implementation
    protected static IBinder getService(String name) {
        IBinder service = services().get(name);
        return service != null ? service : ShadowServiceManager.getService(name);
    }

    @Implementation
    protected static IBinder checkService(String name) {
        IBinder service = services().get(name);
        return service != null ? service : ShadowServiceManager.checkService(name);
    }
}
