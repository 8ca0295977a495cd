/*
 * Stand-in for the device's RIL sockets and SIM slots. On a phone rild listens on
 * /dev/socket/rild (rild2, ... one a SIM slot) and the phone process connects to it; the daemon
 * moves rild's socket aside, connects to rild, listens in its place and accepts the phone. Here
 * each slot is a pair of in-memory links: a run plays rild through radio(slot) and the phone
 * process through phone(slot), sending and reading the length-framed RIL parcels that the sockets
 * carry.
 */
package tiny.lib.phone.daemon.runner;

import android.os.Parcel;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import tiny.lib.phone.daemon.command.RilCommand;
import tiny.lib.phone.daemon.io.BaseRilCommandIo;

public final class RilSockets {
    /** SIM slots of the stand-in phone, one rild socket each. */
    public static int slots = 1;

    private static final Map<String, Link> links = new HashMap<>();

    public static int getSocketCount() {
        return slots;
    }

    /** Daemon side: connects to rild's socket of the slot. */
    public static Connection connectRild(int slot) {
        return link("rild", slot).daemonSide();
    }

    /** Daemon side: the phone process connects to the daemon's socket in rild's place. */
    public static Connection acceptPhone(int slot) {
        return link("phone", slot).daemonSide();
    }

    /** Daemon side: gives rild its socket back; both links of the slot end. */
    public static void restore(int slot) {
        synchronized (links) {
            for (String side : new String[]{"rild", "phone"}) {
                Link l = links.remove(side + slot);
                if (l != null) {
                    l.close();
                }
            }
        }
    }

    /** Run side: rild of the slot. */
    public static End radio(int slot) {
        return link("rild", slot).end;
    }

    /** Run side: the phone process on the slot. */
    public static End phone(int slot) {
        return link("phone", slot).end;
    }

    private static Link link(String side, int slot) {
        synchronized (links) {
            Link l = links.get(side + slot);
            if (l == null) {
                links.put(side + slot, l = new Link());
            }
            return l;
        }
    }

    public static final class Connection {
        public final InputStream input;
        public final OutputStream output;

        Connection(InputStream input, OutputStream output) {
            this.input = input;
            this.output = output;
        }
    }

    /** The far end of a link: sends parcels to the daemon and reads what the daemon wrote. */
    public static final class End {
        private final QueueInput input;
        private final QueueOutput output;
        private final byte[] buffer = new byte[8192];

        End(QueueInput input, QueueOutput output) {
            this.input = input;
            this.output = output;
        }

        public void send(Parcel parcel) throws IOException {
            byte[] data = parcel.marshall();
            output.write(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
            output.write(data);
        }

        /** Bytes as they are, without a length before them. */
        public void write(byte[] bytes) {
            output.write(bytes, 0, bytes.length);
        }

        /** The next parcel that the daemon wrote, at its start, or null after timeoutMs. */
        public Parcel receive(long timeoutMs) throws IOException {
            input.timeoutMs = timeoutMs;
            try {
                RilCommand command = new BaseRilCommandIo().readCommand(input, buffer);
                Parcel parcel = Parcel.obtain();
                parcel.unmarshall(command.getPayload(), 0, command.getPayloadLength());
                parcel.setDataPosition(0);
                return parcel;
            } catch (InterruptedIOException e) {
                return null;
            }
        }
    }

    private static final class Link {
        final BlockingQueue<byte[]> toDaemon = new LinkedBlockingQueue<>();
        final BlockingQueue<byte[]> fromDaemon = new LinkedBlockingQueue<>();
        final End end = new End(new QueueInput(fromDaemon), new QueueOutput(toDaemon));

        Connection daemonSide() {
            return new Connection(new QueueInput(toDaemon), new QueueOutput(fromDaemon));
        }

        void close() {
            toDaemon.add(new byte[0]);
            fromDaemon.add(new byte[0]);
        }
    }

    /** An empty chunk is the end of the stream. */
    private static final class QueueInput extends InputStream {
        private final BlockingQueue<byte[]> queue;
        private byte[] chunk = new byte[0];
        private int pos;
        long timeoutMs = -1;

        QueueInput(BlockingQueue<byte[]> queue) {
            this.queue = queue;
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (chunk == null) {
                return -1;
            }
            if (pos >= chunk.length) {
                try {
                    chunk = timeoutMs < 0 ? queue.take() : queue.poll(timeoutMs, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    throw new InterruptedIOException();
                }
                pos = 0;
                if (chunk == null) {
                    chunk = new byte[0];
                    throw new InterruptedIOException("timeout");
                }
                if (chunk.length == 0) {
                    chunk = null;
                    return -1;
                }
            }
            int n = Math.min(len, chunk.length - pos);
            System.arraycopy(chunk, pos, b, off, n);
            pos += n;
            return n;
        }
    }

    private static final class QueueOutput extends OutputStream {
        private final BlockingQueue<byte[]> queue;

        QueueOutput(BlockingQueue<byte[]> queue) {
            this.queue = queue;
        }

        @Override
        public void write(int b) {
            queue.add(new byte[]{(byte) b});
        }

        @Override
        public void write(byte[] b, int off, int len) {
            if (len > 0) {
                byte[] copy = new byte[len];
                System.arraycopy(b, off, copy, 0, len);
                queue.add(copy);
            }
        }
    }
}
