package tiny.lib.phone.daemon.service;

import android.content.Intent;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPhoneDaemon extends IInterface
{
	int getVersion() throws RemoteException;

	void exit() throws RemoteException;

	void subscribe(String action, Intent filter, int handlerId) throws RemoteException;

	void dispatch(Intent intent, int handlerId, int slot) throws RemoteException;

	void setLogLevels(int libLevel, int level) throws RemoteException;

	void startCompat() throws RemoteException;

	int getHandlerCount() throws RemoteException;

	int getPid() throws RemoteException;

	int getStatus(int slot) throws RemoteException;
}
