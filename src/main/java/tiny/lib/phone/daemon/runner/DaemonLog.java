package tiny.lib.phone.daemon.runner;

import android.util.Log;

import tiny.lib.log.Logger;

/**
 * Log of the daemon process. A format with its arguments, where a Throwable given as the last
 * argument is logged as the cause. Lines below the level (android.util.Log priorities) are
 * dropped; setLibraryLevel passes the level of the library's own Logger lines on.
 */
public class DaemonLog {
    private static int level = Log.DEBUG;

    public static void setLevel(int level) {
        DaemonLog.level = level;
    }

    public static void setLibraryLevel(int level) {
        Logger.setLevel(level);
    }

    private static void print(int priority, String tag, String fmt, Throwable th, Object... args) {
        if (priority < level) {
            return;
        }
        Log.println(priority, tag, Logger.format(fmt, th, args));
    }

    public static void verbose(String msg) {
        print(Log.VERBOSE, Logger.tag, msg, null);
    }

    public static void verboseWithTag(String tag, String fmt, Object... args) {
        print(Log.VERBOSE, tag, fmt, null, args);
    }

    public static void debug(String tag, String fmt, Object... args) {
        print(Log.DEBUG, tag, fmt, null, args);
    }

    public static void info(String tag, String fmt, Object... args) {
        print(Log.INFO, tag, fmt, null, args);
    }

    public static void warning(String tag, String fmt, Object... args) {
        print(Log.WARN, tag, fmt, null, args);
    }

    public static void warningWithThrowable(String tag, String msg, Throwable th, Object[] args) {
        print(Log.WARN, tag, msg, th, args);
    }

    public static void errorWithTag(String tag, String msg) {
        print(Log.ERROR, tag, msg, null);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable th) {
        print(Log.ERROR, tag, msg, th);
    }
}
