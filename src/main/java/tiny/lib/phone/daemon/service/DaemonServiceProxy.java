/*
 * Wraps an IPhoneDaemon behind the DaemonServiceStub type, so a caller holding the stub reaches
 * the wrapped daemon. Construction is package-private, and each new proxy logs a warning.
 */
package tiny.lib.phone.daemon.service;

import android.content.Intent;
import android.os.RemoteException;

import tiny.lib.log.Logger;

/**
 * Forwards every call to the wrapped IPhoneDaemon. Only getVersion and exit swallow failures; the
 * rest pass RemoteException through unchanged.
 */
public class DaemonServiceProxy extends DaemonServiceStub {

	private final IPhoneDaemon delegate;
	
	
	DaemonServiceProxy(IPhoneDaemon daemon) {
		this.delegate = daemon;
		Logger.warn("PhoneDaemonServiceImpl", "Registered proxy compat layer");
	}

	
	/**
	 * Returns 0 when the delegate throws any Exception, so a caller cannot tell a failed call from
	 * a daemon that reports version 0.
	 */
	@Override public int getVersion() {
		try {
			return delegate.getVersion();
		} catch (Exception e) {
			return 0;
		}
	}
	
	/**
	 * Catches Throwable, not just Exception, so even an Error thrown by the delegate's exit is
	 * dropped after the warning is logged.
	 */
	@Override public void exit() {
		Logger.warn("PhoneDaemonServiceImpl", "Proxy exit requested...");
		try {
			delegate.exit();
		} catch (Throwable e) { /* ignore it */ }
	}
	
	
	@Override public void subscribe(String command, Intent intent, int flags) throws RemoteException {
		delegate.subscribe(command, intent, flags);
	}

	@Override public void dispatch(Intent intent, int arg1, int arg2) throws RemoteException {
		delegate.dispatch(intent, arg1, arg2);
	}

	@Override public void setLogLevels(int arg1, int arg2) throws RemoteException {
		delegate.setLogLevels(arg1, arg2);
	}

	@Override public void startCompat() throws RemoteException {
		delegate.startCompat();
	}
	
	@Override public int getHandlerCount() throws RemoteException {
		return delegate.getHandlerCount();
	}

	@Override public int getPid() throws RemoteException {
		return delegate.getPid();
	}

	@Override public int getStatus(int arg) throws RemoteException {
		return delegate.getStatus(arg);
	}
}
