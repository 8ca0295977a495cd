package tiny.lib.phone.daemon.service;

import android.content.Intent;
import android.os.RemoteException;

import tiny.lib.log.Logger;

/**
 * Forwards every call to the wrapped IPhoneDaemon. Only getState and exit swallow failures; the
 * rest pass RemoteException through unchanged.
 */
public class DaemonServiceProxy extends DaemonServiceStub {

	private final IPhoneDaemon delegate;
	
	
	DaemonServiceProxy(IPhoneDaemon daemon) {
		this.delegate = daemon;
		Logger.warn("PhoneDaemonServiceImpl", "Registered proxy compat layer");
	}

	
	@Override public int getState() {
		try {
			return delegate.getState();
		} catch (Exception e) {
			return 0;
		}
	}
	
	@Override public void exit() {
		Logger.warn("PhoneDaemonServiceImpl", "Proxy exit requested...");
		// Exit is best effort: any Throwable from the delegate is dropped, so callers never see a
		// failure here.
		try {
			delegate.exit();
		} catch (Throwable e) { /* ignore it */ }
	}
	
	
	@Override public void sendCommand(String command, Intent intent, int flags) throws RemoteException {
		delegate.sendCommand(command, intent, flags);
	}

	@Override public void sendIntent(Intent intent, int arg1, int arg2) throws RemoteException {
		delegate.sendIntent(intent, arg1, arg2);
	}

	@Override public void setFlags(int arg1, int arg2) throws RemoteException {
		delegate.setFlags(arg1, arg2);
	}

	@Override public void stop() throws RemoteException {
		delegate.stop();
	}
	
	@Override public int getCallCount() throws RemoteException {
		return delegate.getCallCount();
	}

	@Override public int getPort() throws RemoteException {
		return delegate.getPort();
	}

	@Override public int getValue(int arg) throws RemoteException {
		return delegate.getValue(arg);
	}
}
