package tiny.lib.phone.daemon;

import android.os.Binder;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowServiceManager;

import tiny.lib.root.AppProcess;

/**
 * Stand-in for the device's ServiceManager (android.os.ServiceManager, which the sandbox loads
 * from android-all and Robolectric's own shadow keeps no added service in): addService registers
 * a binder under its name, where getService and checkService find it before the system services.
 * Each test's application is a new boot of the device, with no service of an earlier one.
 * A binder that a root process (AppProcess) registers is seen by others as across processes:
 * their calls run on a thread of that process, and it is gone once the process ends.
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
        int pid = AppProcess.myPid();
        services().put(name, pid == 0 ? service : new ProcessBinder(pid, service));
    }

    @Implementation
    protected static IBinder getService(String name) {
        IBinder service = registered(name);
        return service != null ? service : ShadowServiceManager.getService(name);
    }

    @Implementation
    protected static IBinder checkService(String name) {
        IBinder service = registered(name);
        return service != null ? service : ShadowServiceManager.checkService(name);
    }

    private static IBinder registered(String name) {
        IBinder service = services().get(name);
        if (service != null && !service.isBinderAlive()) {
            services.remove(name, service);
            return null;
        }
        return service;
    }

    /** A root process's binder as other processes hold it. */
    private static final class ProcessBinder extends Binder {
        private final int pid;
        private final IBinder service;

        ProcessBinder(int pid, IBinder service) {
            this.pid = pid;
            this.service = service;
        }

        @Override
        protected boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            ThreadGroup process = AppProcess.process(pid);
            if (process == null) {
                throw new DeadObjectException();
            }
            final Object[] result = new Object[1];
            Thread binderThread = new Thread(process, () -> {
                try {
                    result[0] = service.transact(code, data, reply, flags);
                } catch (Throwable e) {
                    result[0] = e;
                }
            }, "Binder");
            binderThread.start();
            try {
                binderThread.join();
            } catch (InterruptedException e) {
                throw new DeadObjectException();
            }
            if (result[0] instanceof RemoteException) {
                throw (RemoteException) result[0];
            }
            if (result[0] instanceof RuntimeException) {
                throw (RuntimeException) result[0];
            }
            return Boolean.TRUE.equals(result[0]);
        }

        @Override
        public String getInterfaceDescriptor() {
            try {
                return service.getInterfaceDescriptor();
            } catch (RemoteException e) {
                return null;
            }
        }

        @Override
        public boolean isBinderAlive() {
            return AppProcess.process(pid) != null;
        }

        @Override
        public boolean pingBinder() {
            return isBinderAlive();
        }
    }
}
