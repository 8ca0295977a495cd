package tiny.lib.phone.daemon.runner;

import tiny.lib.phone.daemon.ril.RilHandler;

/**
 * A binder call's work, run on the thread of the slot's RIL handler (DaemonRunner.enqueueCommand).
 */
public interface CallbackTask {
    void execute(RilHandler handler);
}
