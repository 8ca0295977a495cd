/*
 * Holds a call event so the phone manager's asynchronous call handler can run later, with this
 * CallInfo, on whatever thread executes the runnable.
 */
package fennevio.apps.blacklist.phone;

import tiny.lib.phone.call.CallInfo;

final class DeferredCallRunnable implements Runnable
{
    final CallInfo call;
    final PhoneManager manager;

    public DeferredCallRunnable( PhoneManager manager, CallInfo call )
    {
        this.manager = manager;
        this.call = call;
    }

    @Override
    public void run( )
    {
        manager.handleCallEventAsync( call );
    }
}
