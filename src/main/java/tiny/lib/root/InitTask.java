package tiny.lib.root;

import java.util.concurrent.Callable;

/**
 * Runs initService on the stub's worker thread and returns null.
 */
class InitTask implements Callable {
    final SystemServiceStub owner;

    InitTask(SystemServiceStub svcstub) {
        this.owner = svcstub;
    }

    @Override
    public Object call() {
        return runInit();
    }

    public Void runInit() {
        this.owner.initService();
        return null;
    }
}
