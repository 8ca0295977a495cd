/*
 * Holds a shared computed value that yields the current time on each read.
 */
package tiny.lib.wmsg.script;

public final class DateConstants {

  public static final ComputedValue currentTime = new CurrentTimeValue();
}
