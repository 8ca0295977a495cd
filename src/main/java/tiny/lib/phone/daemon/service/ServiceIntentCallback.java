/*
 * Queued task that, when DaemonRunner runs it with a RilHandler, passes the dispatched Intent to
 * the handler looked up by the stored pair id.
 */
package tiny.lib.phone.daemon.service;

import android.content.Intent;

import tiny.lib.phone.daemon.runner.CallbackTask;
import tiny.lib.phone.daemon.ril.RilHandler;

class ServiceIntentCallback implements CallbackTask
{
	final PhoneDaemonBinder owner;
	
	final int callbackId;
	final Intent intent;
	
	ServiceIntentCallback(PhoneDaemonBinder owner, int id, Intent intent)
	{
		this.owner = owner;
		this.callbackId = id;
		this.intent = intent;
	}
	
	@Override
	public void execute(RilHandler handler)
	{
		handler.getHandler(callbackId).handleCommand(intent);			
	}	
}
