/*
 * Root-side entry point that makes sure a binder system service of at least a requested version is
 * registered. execute reads the target version from args[0] and looks up the current service. It
 * keeps that service if it reports that version or newer. Otherwise it asks the old service to
 * quit, waits, builds a fresh Service through createService and registers its binder under
 * getServiceName. Subclasses supply the name, the binder conversion, the version query and the
 * quit call.
 */
package tiny.lib.root;

import android.app.Service;
import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.os.SystemClock;

import tiny.lib.log.Logger;

public abstract class SystemServiceRunner<T extends IInterface> extends RootRunner {
    protected abstract Service createService(Context context, int version);

    protected abstract int getRemoteVersion(T service) throws RemoteException;

    protected abstract String getServiceName();

    protected abstract void quitService(T service) throws RemoteException;

    // Replaces the registered system service when it is missing or older than the requested version
    @Override
    public boolean execute(String[] args) {
        T remote;
        loadNativeLibrary("nutils");
        int targetVersion = 1;
        if (args != null && args.length > 0) {
            // A non-numeric argument throws NumberFormatException out of execute; with no
            // arguments the target stays 1.
            targetVersion = Integer.parseInt(args[0]);
        }
        IBinder binder = ServiceManagerRef.getService(getServiceName());
        if (binder != null) {
            try {
                remote = asInterface(binder);
            } catch (Throwable e) {
                remote = null;
                Logger.logExceptionFormat("SystemServiceRunner", "Error on getting service, restarting.", e, new Object[0]);
            }
        } else {
            remote = null;
        }
        // Any failure to reach or query the old service leaves restart true, so the service gets
        // replaced. For example, remote version 2 with target 3 restarts, while version 3 keeps
        // the existing service.
        boolean restart = true;
        if (remote != null) {
            try {
                if (getRemoteVersion(remote) >= targetVersion) {
                    restart = false;
                }
            } catch (Throwable e) {
                Logger.logExceptionFormat("SystemServiceRunner", "Error on version checking", e, new Object[0]);
            }
        }
        if (restart) {
            if (remote != null) {
                try {
                    quitService(remote);
                } catch (Throwable e) {
                    Logger.logExceptionFormat("SystemServiceRunner", "Error on quit", e, new Object[0]);
                }
            }
            // Fixed two-second pause between quitting the old instance and registering the new
            // one.
            SystemClock.sleep(2000);
            Service s = createService(this, targetVersion);
            try {
                // The binder returned by onBind(null) is what gets published; execute still
                // returns true if this step fails.
                ServiceManagerRef.addService(getServiceName(), s.onBind(null));
            } catch (Throwable e) {
                Logger.logExceptionFormat("SystemServiceRunner", "onMain()", e, new Object[0]);
            }
        }
        return true;
    }

    protected abstract T asInterface(IBinder binder);

    /** Asks the service registered under name to quit; false when there is none or it fails. */
    public boolean quitService(String name) {
        try {
            IBinder binder = ServiceManagerRef.getService(name);
            if (binder == null) {
                return false;
            }
            quitService(asInterface(binder));
            return true;
        } catch (Throwable e) {
            Logger.logExceptionFormat("SystemServiceRunner", "Error on quit", e, new Object[0]);
            return false;
        }
    }
}
