/*
 * Per-thread timing: mark stores the current nanoTime under the caller's thread id, and the other
 * methods measure from that mark on the same thread.
 */
package tiny.lib.misc.utils;

import tiny.lib.log.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class StopWatch {
    /**
     * Synchronized because several threads write their own entries into one shared map.
     */
    private static final Map<Long, Long> startTimes = Collections.synchronizedMap(new HashMap<Long, Long>());

    public static long elapsedSinceMark() {
        long now = System.nanoTime();
        long id = Thread.currentThread().getId();
        Long startTime = startTimes.get(id);
        if (startTime != null) {
            return now - startTime;
        }
        // A thread that never called mark gets 0.
        return 0;
    }

    public static void mark() {
        long id = Thread.currentThread().getId();
        startTimes.put(id, System.nanoTime());
    }

    public static long logElapsed(String msg) {
        long dt = elapsedSinceMark();
        // Nanoseconds are converted to milliseconds; e.g. 2500000 ns is logged as 2.50 ms.
        Logger.debug("%s: +%02.2f ms [%d]", msg, (float) dt / 1000000, Thread.currentThread().getId());
        return dt;
    }
}
