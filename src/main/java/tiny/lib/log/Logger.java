/*
 * Writes log lines to Android's log through one filter-and-format path. Every public overload
 * forwards to print, directly or through tagged, with a level constant. print drops lines above
 * the static level, maps the level to an Android priority and writes the text from format under
 * the given tag or the static default. tagged decides whether a first string is a tag or a format,
 * and format expands the arguments and appends any cause's stack trace. The level and default tag
 * are shared static fields, read again on each call.
 */
package tiny.lib.log;

import android.util.Log;

/**
 * Static log front of the library. Each level takes either a format with its arguments, or a tag
 * with a message (a format too), an optional Throwable and the arguments. A Throwable given as the
 * last argument of a format is logged as the cause.
 */
public class Logger {
    /** Tag of the lines that name none; the daemon process sets its own. */
    public static String tag = "tiny.lib";

    /** Lines above this level (debug is 50, verbose 60) are not written. */
    private static int level = 50;

    /**
     * Lower numbers are more severe, so raising the level lets more lines through. Only these five
     * values get their own Android priority in print, and any other value falls to verbose.
     */
    private static final int ERROR = 10, WARN = 20, INFO = 30, DEBUG = 50, VERBOSE = 60;

    public static int getLevel() {
        return level;
    }

    /**
     * Any int is taken as is. For example, 30 keeps error, warn and info and drops debug and
     * verbose, while 0 drops every line because the smallest level is 10.
     */
    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    /** The line of a format and its arguments, with the cause's stack trace under it. */
    public static String format(String fmt, Throwable th, Object... args) {
        // The cause is taken from the arguments only when none was passed. The Throwable also
        // stays in args, where String.format ignores it unless the format consumes it.
        if (th == null && args != null && args.length > 0 && args[args.length - 1] instanceof Throwable)
            th = (Throwable) args[args.length - 1];
        String msg = fmt;
        // With no arguments the format is written literally, so a message holding '%' cannot break
        // it.
        if (fmt != null && args != null && args.length > 0) {
            try {
                msg = String.format(fmt, args);
            } catch (RuntimeException e) {
                // A format that does not fit its arguments falls back to the raw format plus the
                // array. For example, "%d" with "x" gives "%d [x]".
                msg = fmt + " " + java.util.Arrays.toString(args);
            }
        }
        // A null format with no cause yields the text "null".
        return th == null ? String.valueOf(msg) : msg + '\n' + Log.getStackTraceString(th);
    }

    private static void print(int lvl, String t, String fmt, Throwable th, Object... args) {
        // For example, at the default level 50, debug (50) is written and verbose (60) is dropped.
        if (lvl > level)
            return;
        int prio = lvl == ERROR ? Log.ERROR : lvl == WARN ? Log.WARN : lvl == INFO ? Log.INFO
                : lvl == DEBUG ? Log.DEBUG : Log.VERBOSE;
        Log.println(prio, t == null ? tag : t, format(fmt, th, args));
    }

    /** A tag holding a format is a format whose first argument is the message. */
    private static void tagged(int lvl, String t, String fmt, Object... args) {
        // For example, error("request: %s", where) passes two strings, so "request: %s" arrives as
        // the tag. Because it holds '%', the line becomes "request: " plus where under the default
        // tag.
        if (t != null && t.indexOf('%') >= 0) {
            Object[] all = new Object[args.length + 1];
            all[0] = fmt;
            System.arraycopy(args, 0, all, 1, args.length);
            print(lvl, null, t, null, all);
        } else {
            print(lvl, t, fmt, null, args);
        }
    }

    // error

    public static void error(String fmt, Object... args) { print(ERROR, null, fmt, null, args); }
    public static void error(String fmt, Throwable t, Object... args) { print(ERROR, null, fmt, t, args); }
    public static void error(String tag, String fmt, Object... args) { tagged(ERROR, tag, fmt, args); }
    /**
     * Goes straight to print, so a tag holding '%' is used as the tag here and is not read as a
     * format.
     */
    public static void error(String tag, String msg, Throwable t, Object... args) { print(ERROR, tag, msg, t, args); }

    public static void e(String fmt, Object... args) { print(ERROR, null, fmt, null, args); }
    public static void e(String tag, String fmt, Object... args) { tagged(ERROR, tag, fmt, args); }

    public static void errorFormat(String fmt, Throwable t, Object... args) { print(ERROR, null, fmt, t, args); }

    public static void errorTagged(String tag, String msg, Throwable t, Object... args) { print(ERROR, tag, msg, t, args); }

    /**
     * No arguments are passed, so msg is written literally, with the cause's stack trace under it.
     */
    public static void exception(String msg, Throwable t) { print(ERROR, null, msg, t); }

    public static void logException(String msg, Throwable t) { print(ERROR, null, msg, t); }
    public static void logException(String tag, String msg, Throwable t) { print(ERROR, tag, msg, t); }

    public static void logExceptionFormat(String fmt, Throwable t, Object... args) { print(ERROR, null, fmt, t, args); }
    public static void logExceptionFormat(String tag, String fmt, Throwable t, Object... args) { print(ERROR, tag, fmt, t, args); }

    public static void logExceptionTagged(String tag, String msg, Throwable t) { print(ERROR, tag, msg, t); }

    public static void logThrowable(String msg, Throwable t) { print(ERROR, null, msg, t); }

    public static void logThrowableWithArgs(String fmt, Throwable t, Object... args) { print(ERROR, null, fmt, t, args); }

    /**
     * The message is written literally, and the tag is used as given even when it holds '%'.
     */
    public static void logError(String tag, String msg) { print(ERROR, tag, msg, null); }
    public static void logError(String tag, String msg, Throwable t) { print(ERROR, tag, msg, t); }

    public static void logErrorFormat(String tag, String fmt, Object... args) { print(ERROR, tag, fmt, null, args); }

    // warn

    public static void warn(String fmt, Object... args) { print(WARN, null, fmt, null, args); }
    public static void warn(String fmt, Throwable t, Object... args) { print(WARN, null, fmt, t, args); }
    public static void warn(String tag, String fmt, Object... args) { tagged(WARN, tag, fmt, args); }
    public static void warn(String tag, String msg, Throwable t, Object... args) { print(WARN, tag, msg, t, args); }

    /**
     * Unlike warn with a tag, this never checks the tag for '%'.
     */
    public static void warnf(String tag, String fmt, Object... args) { print(WARN, tag, fmt, null, args); }

    public static void logw(String fmt, Object... args) { print(WARN, null, fmt, null, args); }

    // info

    public static void info(String fmt, Object... args) { print(INFO, null, fmt, null, args); }
    public static void info(String fmt, Throwable t, Object... args) { print(INFO, null, fmt, t, args); }
    public static void info(String tag, String fmt, Object... args) { tagged(INFO, tag, fmt, args); }

    /** Logs the message when the condition fails. */
    public static void info(boolean condition, String fmt, Object... args) {
        // Info lines pass the filter only while the level is 30 or above.
        if (!condition)
            print(INFO, null, fmt, null, args);
    }

    /** Logs an error when the condition fails. */
    public static void check(boolean condition, String fmt, Object... args) {
        // Error lines pass the filter unless the level was set below 10.
        if (!condition)
            print(ERROR, null, fmt, null, args);
    }

    public static void message(String fmt, Object... args) { print(INFO, null, fmt, null, args); }

    public static void log(String fmt, Object... args) { print(INFO, null, fmt, null, args); }
    public static void log(String fmt, Throwable t, Object... args) { print(INFO, null, fmt, t, args); }
    public static void log(String tag, String fmt, Object... args) { tagged(INFO, tag, fmt, args); }
    public static void log(String tag, String msg, Throwable t, Object... args) { print(INFO, tag, msg, t, args); }
    /**
     * The tag is the simple class name of the owner object. For example, an owner of class
     * PhoneLogHelper tags its lines PhoneLogHelper.
     */
    public static void log(Object owner, String fmt, Object... args) { print(INFO, owner.getClass().getSimpleName(), fmt, null, args); }

    public static void logFormat(String fmt, Object... args) { print(INFO, null, fmt, null, args); }
    public static void logFormat(String tag, String fmt, Object... args) { tagged(INFO, tag, fmt, args); }

    // debug

    public static void debug(String fmt, Object... args) { print(DEBUG, null, fmt, null, args); }
    public static void debug(String tag, String fmt, Object... args) { tagged(DEBUG, tag, fmt, args); }
    public static void debug(String tag, String msg, Throwable t, Object... args) { print(DEBUG, tag, msg, t, args); }

    public static void debugTagged(String tag, String msg, Throwable t, Object... args) { print(DEBUG, tag, msg, t, args); }

    public static void d(String fmt, Object... args) { print(DEBUG, null, fmt, null, args); }
    public static void d(String fmt, Throwable t, Object... args) { print(DEBUG, null, fmt, t, args); }
    public static void d(String tag, String fmt, Object... args) { tagged(DEBUG, tag, fmt, args); }
    public static void d(String tag, String msg, Throwable t, Object... args) { print(DEBUG, tag, msg, t, args); }

    /**
     * Logs at debug level with the tag taken as given, as warnf does for warn.
     */
    public static void f(String tag, String fmt, Object... args) { print(DEBUG, tag, fmt, null, args); }

    // verbose

    public static void verbose(String fmt, Object... args) { print(VERBOSE, null, fmt, null, args); }
    public static void verbose(String tag, String msg, Throwable t, Object... args) { print(VERBOSE, tag, msg, t, args); }

    public static void trace(String fmt, Object... args) { print(VERBOSE, null, fmt, null, args); }
}
