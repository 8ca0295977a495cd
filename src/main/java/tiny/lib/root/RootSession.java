package tiny.lib.root;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

import tiny.lib.log.Logger;
import tiny.lib.misc.utils.ReflectUtils;

/**
 * A root shell: one `su` process that runs commands one after another. The su command is the
 * setting {@link #SU_COMMAND_PROPERTY}; runs and tests point it at the stand-in tiny.lib.root.SuStandIn.
 */
public class RootSession {
    /** System property naming the su command; "su" on the device. */
    public static final String SU_COMMAND_PROPERTY = "tiny.lib.root.su";

    private static final String END_MARKER = "__tiny_root_end__";

    private static RootSession instance;

    private final Process process;
    private final Writer input;
    private final BufferedReader output;

    private RootSession() {
        Process p = null;
        try {
            String su = System.getProperty(SU_COMMAND_PROPERTY, "su");
            // The setting may name a Process class that stands in for su in this process.
            Class<?> standIn = ReflectUtils.findClass(su);
            p = standIn != null ? (Process) standIn.newInstance() : new ProcessBuilder(su).redirectErrorStream(true).start();
        } catch (Exception e) {
            Logger.logException("RootSession", "su not started", e);
        }
        process = p;
        input = p != null ? new OutputStreamWriter(p.getOutputStream()) : null;
        output = p != null ? new BufferedReader(new InputStreamReader(p.getInputStream())) : null;
    }

    /** A new session; the caller closes it. */
    public static RootSession open() {
        return new RootSession();
    }

    /** The shared session, opened again when its shell has ended. */
    public static synchronized RootSession getInstance() {
        if (instance == null || !instance.isAlive()) {
            if (instance != null) {
                instance.close();
            }
            instance = open();
        }
        return instance;
    }

    private boolean isAlive() {
        return process != null && process.isAlive();
    }

    /** True while the shell runs as root. */
    public boolean isAvailable() {
        return isAlive() && isRootGranted();
    }

    public boolean isRootGranted() {
        StringBuilder out = new StringBuilder();
        return run("id", out) == 0 && out.indexOf("uid=0") >= 0;
    }

    public CommandResult execute(String command) {
        return new CommandResult(run(command, null));
    }

    /** Runs one command and waits for its exit code; -1 when the shell is gone. */
    private synchronized int run(String command, StringBuilder out) {
        if (!isAlive()) {
            return -1;
        }
        try {
            input.write(command + "\necho " + END_MARKER + " $?\n");
            input.flush();
            String line;
            while ((line = output.readLine()) != null) {
                int at = line.indexOf(END_MARKER);
                if (at >= 0) {
                    if (at > 0 && out != null) {
                        out.append(line, 0, at);
                    }
                    return Integer.parseInt(line.substring(at + END_MARKER.length()).trim());
                }
                if (out != null) {
                    out.append(line).append('\n');
                }
            }
        } catch (IOException | NumberFormatException e) {
            Logger.logException("RootSession", command, e);
        }
        return -1;
    }

    public void close() {
        synchronized (RootSession.class) {
            if (instance == this) {
                instance = null;
            }
        }
        if (process == null) {
            return;
        }
        try {
            input.write("exit\n");
            input.flush();
            process.waitFor();
        } catch (Exception e) {
            process.destroy();
        } finally {
            closeQuietly(input);
            closeQuietly(output);
        }
    }

    private static void closeQuietly(Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
