/*
 * Queued task that, when run with a RilHandler, registers the action and filter Intent as the
 * subscriber of the handler looked up by the stored callback id.
 */
package tiny.lib.phone.daemon.service;

import android.content.Intent;

import tiny.lib.phone.daemon.runner.CallbackTask;
import tiny.lib.phone.daemon.ril.RilHandler;

class ServiceStartCallback implements CallbackTask
{
	final PhoneDaemonBinder owner;	
	final int callbackId;
	final String action;
	final Intent intent;
	
	ServiceStartCallback(PhoneDaemonBinder owner, int id, String action, Intent intent)
	{
		this.owner = owner;
		this.callbackId = id;
		this.action = action;
		this.intent = intent;
	}
	
	@Override
	public void execute(RilHandler handler)
	{
		handler.getHandler(callbackId).setSubscriber(action, intent);			
	}
}
