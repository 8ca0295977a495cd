package tiny.lib.root;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the device's `su` (a root shell), run in this process: RootSession takes it when
 * its setting tiny.lib.root.su names this class. It never runs a command on this machine: it
 * records each line it is asked, and answers as a rooted phone would (`id` is root, every command
 * succeeds, `echo` prints its words). A line that starts app_process goes to AppProcess, which
 * runs that root process's Java code here.
 */
public class SuStandIn extends Process {

    /** Every line asked of any stand-in shell, in order. */
    public static final List<String> commands = Collections.synchronizedList(new ArrayList<String>());

    private final ByteArrayOutputStream line = new ByteArrayOutputStream();
    private byte[] answer = new byte[0];
    private int answerPos;
    private boolean exited;
    private int status;

    private final OutputStream input = new OutputStream() {
        @Override
        public void write(int b) {
            if (b == '\n') {
                handle(new String(line.toByteArray(), StandardCharsets.UTF_8).trim());
                line.reset();
            } else {
                line.write(b);
            }
        }
    };

    private final InputStream output = new InputStream() {
        @Override
        public int read() {
            byte[] b = new byte[1];
            return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
        }

        /** Waits for an answer and returns what there is, as a pipe does. */
        @Override
        public int read(byte[] b, int off, int len) {
            synchronized (SuStandIn.this) {
                while (answerPos >= answer.length && !exited) {
                    try {
                        SuStandIn.this.wait();
                    } catch (InterruptedException e) {
                        return -1;
                    }
                }
                int n = Math.min(len, answer.length - answerPos);
                if (n <= 0) {
                    return -1;
                }
                System.arraycopy(answer, answerPos, b, off, n);
                answerPos += n;
                return n;
            }
        }
    };

    private void handle(String command) {
        if (command.length() == 0) {
            return;
        }
        commands.add(command);
        if (command.equals("exit")) {
            synchronized (this) {
                exited = true;
                notifyAll();
            }
        } else if (command.startsWith("echo ")) {
            answer(command.substring(5).replace("$?", Integer.toString(status)));
            status = 0;
        } else if (command.equals("id")) {
            answer("uid=0(root) gid=0(root) groups=0(root) context=u:r:su:s0");
            status = 0;
        } else if (command.contains("app_process")) {
            status = AppProcess.run(command);
        } else {
            status = 0;
        }
    }

    private synchronized void answer(String text) {
        byte[] bytes = (text + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] rest = new byte[answer.length - answerPos + bytes.length];
        System.arraycopy(answer, answerPos, rest, 0, answer.length - answerPos);
        System.arraycopy(bytes, 0, rest, answer.length - answerPos, bytes.length);
        answer = rest;
        answerPos = 0;
        notifyAll();
    }

    @Override
    public OutputStream getOutputStream() {
        return input;
    }

    @Override
    public InputStream getInputStream() {
        return output;
    }

    @Override
    public InputStream getErrorStream() {
        return InputStream.nullInputStream();
    }

    @Override
    public synchronized int waitFor() throws InterruptedException {
        while (!exited) {
            wait();
        }
        return 0;
    }

    @Override
    public synchronized int exitValue() {
        if (!exited) {
            throw new IllegalThreadStateException("su is running");
        }
        return 0;
    }

    @Override
    public synchronized void destroy() {
        exited = true;
        notifyAll();
    }
}
