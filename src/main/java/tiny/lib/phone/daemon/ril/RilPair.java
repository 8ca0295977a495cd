package tiny.lib.phone.daemon.ril;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import tiny.lib.phone.daemon.command.RilCommand;
import tiny.lib.phone.daemon.io.BaseRilCommandIo;
import tiny.lib.phone.daemon.runner.DaemonLog;
import tiny.lib.phone.daemon.runner.RilSockets;

/**
 * The two sockets of one SIM slot: rild's and the phone's in its place. Two threads read them;
 * the pair's own thread handles what they read and the queued binder work, one at a time, and
 * writes everything. State: 0 gone, 2 taking rild's socket, 3 connecting to rild, 4 waiting for
 * the phone, 1 connected, 6 failed or disconnected.
 */
public class RilPair implements Runnable {
    private final int slotId;
    private final String tag;
    private final RilHandler handler;
    private final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
    private final BaseRilCommandIo io = new BaseRilCommandIo();
    private volatile int state = 2;
    private volatile boolean closed;
    private OutputStream toRild;
    private OutputStream toPhone;

    public RilPair(int slotId) {
        this.slotId = slotId;
        this.tag = "RilPair" + slotId;
        this.handler = new RilHandler(this);
    }

    public int getSlotId() {
        return this.slotId;
    }

    public int getState() {
        return this.state;
    }

    public RilHandler getHandler() {
        return this.handler;
    }

    public void post(Runnable task) {
        this.queue.add(task);
    }

    @Override
    public void run() {
        try {
            this.state = 3;
            RilSockets.Connection rild = RilSockets.connectRild(this.slotId);
            this.state = 4;
            RilSockets.Connection phone = RilSockets.acceptPhone(this.slotId);
            this.toRild = rild.output;
            this.toPhone = phone.output;
            startReader(rild.input, false);
            startReader(phone.input, true);
            this.state = 1;
            DaemonLog.info(this.tag, "Connected", new Object[0]);
            while (!this.closed) {
                Runnable task = this.queue.take();
                try {
                    task.run();
                } catch (Throwable e) {
                    DaemonLog.warningWithThrowable(this.tag, "Task failed", e, new Object[0]);
                }
            }
        } catch (Throwable e) {
            DaemonLog.errorWithThrowable(this.tag, "run()", e);
            this.state = 6;
        }
    }

    private void startReader(final InputStream in, final boolean fromPhone) {
        new Thread(() -> {
            byte[] buffer = new byte[8192];
            try {
                RilCommand command;
                while ((command = this.io.readCommand(in, buffer)) != null) {
                    final RilCommand read = command;
                    post(() -> {
                        if (fromPhone) {
                            this.handler.onRequest(read);
                        } else {
                            this.handler.onResponse(read);
                        }
                    });
                }
            } catch (IOException e) {
                DaemonLog.warning(this.tag, "%s socket closed", fromPhone ? "Phone" : "Rild", e);
            }
            if (!this.closed) {
                this.state = 6;
            }
        }, this.tag + (fromPhone ? "-phone" : "-rild")).start();
    }

    void writeToRild(RilCommand command, boolean flush) {
        write(this.toRild, command, flush);
    }

    void writeToPhone(RilCommand command, boolean flush) {
        write(this.toPhone, command, flush);
    }

    private void write(OutputStream out, RilCommand command, boolean flush) {
        try {
            DaemonLog.verboseWithTag(this.tag, "%s %s", out == this.toRild ? "->rild" : "->phone", command);
            this.io.writeCommand(out, command);
            if (flush) {
                out.flush();
            }
        } catch (IOException e) {
            DaemonLog.warning(this.tag, "Write of %s failed", command, e);
        }
    }

    /** Ends the pair's thread and gives rild its socket back. */
    public void close() {
        this.closed = true;
        this.state = 0;
        post(() -> { });
        RilSockets.restore(this.slotId);
    }
}
