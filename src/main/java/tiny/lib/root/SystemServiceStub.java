/*
 * Client-side handle that keeps a live binder to a named system service of at least a required
 * version, starting the service as root when needed. getService checks the cached proxy with
 * isBinderAlive and pingBinder. If that check fails, it takes a lock and hands reconnection to a
 * single worker thread via InitTask, blocking until the task ends. initService first tries the
 * already registered service, then runs the service class through RootRunner.runAsRoot and polls
 * with growing delays. serviceStatus holds the root command's exit code, or -1 after a failure or
 * reset.
 */
package tiny.lib.root;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tiny.lib.log.Logger;

public abstract class SystemServiceStub<T extends IInterface> {
    private final ExecutorService executor;
    /**
     * Cached proxy. It is read outside the lock in getService and isConnected, written by
     * initService and cleared inside getService's lock.
     */
    private T service;
    /**
     * 0 while a start is running, then the exit code, or -1 for failure or after reset. It is
     * volatile because the worker thread writes it.
     */
    private volatile int serviceStatus;

    protected abstract T asInterface(IBinder binder);

    public abstract int readVersion(T service);

    protected abstract String getServiceName();

    protected abstract int getRequiredVersion();

    protected abstract Class<?> getServiceClass();

    public SystemServiceStub() {
        this(true);
    }

    /**
     * With initService true, the constructor connects right away and can block for the whole
     * polling run.
     */
    public SystemServiceStub(boolean initService) {
        this.executor = Executors.newSingleThreadExecutor();
        if (initService) {
            try {
                // never taken; keeps the RemoteException handler valid
                if (false) {
                    throw (RemoteException) null;
                }
                getService();
            } catch (RemoteException e) {
                Logger.logException("SystemServiceStub", "SystemServiceStub()", e);
            }
        }
    }

    /**
     * Connects first if needed, so this call can block; it returns 0 when a RemoteException is
     * caught.
     */
    public int getVersion() {
        try {
            // never taken; keeps the RemoteException handler valid
            if (false) {
                throw (RemoteException) null;
            }
            return readVersion(getService());
        } catch (RemoteException e) {
            Logger.logException("SystemServiceStub", "getVersion()", e);
            return 0;
        }
    }

    protected T getService() {
        // Double-checked test: the first check avoids locking while the proxy is alive, and the
        // repeat inside the lock stops a second caller from reconnecting after the first has
        // finished.
        if (this.service == null || !this.service.asBinder().isBinderAlive() || !this.service.asBinder().pingBinder()) {
            synchronized (this) {
                if (this.service == null || !this.service.asBinder().isBinderAlive() || !this.service.asBinder().pingBinder()) {
                    this.service = null;
                    // Blocks until initService finishes on the worker, which can take up to 60
                    // polling rounds.
                    initOnWorker();
                }
            }
        }
        // Null when initService gave up, so callers must handle it.
        return this.service;
    }

    /**
     * Only inspects the cached proxy. Unlike getService it never reconnects, and any exception
     * counts as not connected.
     */
    public boolean isConnected() {
        boolean z = false;
        try {
            if (this.service != null) {
                if (this.service.asBinder().isBinderAlive() && this.service.asBinder().pingBinder()) {
                    z = true;
                }
            }
        } catch (Throwable th) {
        }
        return z;
    }

    public int getStatus() {
        return this.serviceStatus;
    }

    protected T fetchService() {
        T svcCandidate = null;
        IBinder binder = ServiceManagerRef.getService(getServiceName());
        // A dead or unresponsive binder yields null rather than a stale proxy.
        if (binder != null && binder.isBinderAlive() && binder.pingBinder()) {
            svcCandidate = asInterface(binder);
        }
        return svcCandidate;
    }

    protected boolean hasService() {
        return this.service != null;
    }

    protected int startService() {
        // The required version is passed as a string argument, the form that
        // SystemServiceRunner.execute parses from args[0].
        CommandResult result = RootRunner.runAsRoot(getServiceClass(), getServiceName(), Integer.toString(getRequiredVersion()));
        // A null result counts as failure, -1.
        this.serviceStatus = result != null ? result.exitCode : -1;
        return this.serviceStatus;
    }

    protected void initOnWorker() {
        try {
            // get() waits for the task to finish. Interrupt and execution errors are only logged,
            // so the caller sees whatever service is cached afterwards.
            this.executor.submit(new InitTask(this)).get();
        } catch (InterruptedException e) {
            Logger.logException("SystemServiceStub", "Error", e);
        } catch (ExecutionException e2) {
            Logger.logException("SystemServiceStub", "Error", e2);
        }
    }

    public void reset() {
        this.serviceStatus = -1;
    }

    // Connects to the service, starting it as root and polling with a growing delay if needed
    protected void initService() {
        int timeout = 60;
        try {
            T svcCandidate = fetchService();
            // A registered service older than the required version is treated as absent, so the
            // loop below starts a new one.
            if (svcCandidate == null || !svcCandidate.asBinder().isBinderAlive() || !svcCandidate.asBinder().pingBinder() || readVersion(svcCandidate) < getRequiredVersion()) {
                this.service = null;
            } else {
                this.service = svcCandidate;
            }
        } catch (Exception e) {
            Logger.logExceptionFormat("SystemServiceStub", "Error getting service %s", e, getServiceName());
            this.service = null;
        }
        if (this.service == null) {
            int timeout_cnt = 0;
            boolean initService = true;
            // Round n sleeps n*250 ms: 250, 500, and so on, up to 15000 ms at round 60. That
            // totals about 7.6 minutes before giving up with the service still null.
            while (this.service == null) {
                int attempt = timeout_cnt + 1;
                if (timeout_cnt >= timeout) {
                    return;
                }
                if (initService) {
                    this.serviceStatus = 0;
                    // Status reads 0 while the root command runs. The command is launched on the
                    // first round, and again only after a fetch or version error sets initService.
                    this.serviceStatus = startService();
                    if (this.serviceStatus != 0) {
                        Logger.logError("SystemServiceStub", "initService(): failed to start service!");
                        Logger.logErrorFormat("SystemServiceStub", "Starting of service %s failed with error %s", getServiceName(), Integer.valueOf(this.serviceStatus));
                        if (this.serviceStatus == -1) {
                            this.service = null;
                        }
                    }
                    initService = false;
                }
                Logger.logFormat("SystemServiceStub", "Waiting for service %s", Integer.valueOf(attempt));
                // Only -1 aborts here; any other non-zero exit code is logged above, but polling
                // continues.
                if (this.serviceStatus == -1) {
                    Logger.logError("SystemServiceStub", "initService(): failed to start service!");
                    Logger.logErrorFormat("SystemServiceStub", "Starting of service %s failed with error %s", getServiceName(), Integer.valueOf(this.serviceStatus));
                    return;
                }
                T svcCandidate;
                try {
                    svcCandidate = fetchService();
                } catch (Exception e) {
                    Logger.logExceptionFormat("SystemServiceStub", "Error in getting service, reset", e, new Object[0]);
                    initService = true;
                    svcCandidate = null;
                }
                try {
                    // Succeeds only when the service reports at least the required version; an
                    // older one keeps the loop waiting.
                    if (svcCandidate != null && readVersion(svcCandidate) >= getRequiredVersion()) {
                        this.service = svcCandidate;
                        return;
                    }
                } catch (Exception e) {
                    Logger.logExceptionFormat("SystemServiceStub", "Error getting service version", e, new Object[0]);
                    this.service = null;
                    initService = true;
                }
                try {
                    Thread.sleep((long) (attempt * 250));
                } catch (Exception e) {
                    Logger.logExceptionFormat("SystemServiceStub", "Error", e, new Object[0]);
                }
                timeout_cnt = attempt;
            }
        }
    }
}
