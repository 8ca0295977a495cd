package tiny.lib.misc.extract;

import java.io.File;
import java.io.IOException;

/**
 * One binary of a native library, written out to a file that System.load can load.
 */
public abstract class LibraryExtractor {
    /** A new empty file in dir, or null when none can be made. */
    public static File getTempFile(File dir) {
        try {
            return File.createTempFile("lib", ".so", dir);
        } catch (IOException e) {
            return null;
        }
    }

    public abstract boolean extractTo(File file);
}
