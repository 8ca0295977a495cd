package tiny.lib.natives;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Process helpers, read from /proc.
 */
public class NativeUtils {

    public interface ProcessVisitor {
        /** Returns false to stop the walk. */
        boolean onVisit(int pid, String name);
    }

    /** Calls the visitor for every running process with its command name. */
    public static void visitProcesses(ProcessVisitor visitor) {
        File[] entries = new File("/proc").listFiles();
        if (entries == null) {
            return;
        }
        for (File entry : entries) {
            int pid;
            try {
                pid = Integer.parseInt(entry.getName());
            } catch (NumberFormatException e) {
                continue;
            }
            if (!visitor.onVisit(pid, readName(entry))) {
                return;
            }
        }
    }

    private static String readName(File procDir) {
        byte[] buffer = new byte[256];
        try (FileInputStream in = new FileInputStream(new File(procDir, "cmdline"))) {
            int length = in.read(buffer);
            int end = 0;
            while (end < length && buffer[end] != 0) {
                end++;
            }
            return end > 0 ? new String(buffer, 0, end) : null;
        } catch (IOException e) {
            return null;
        }
    }
}
