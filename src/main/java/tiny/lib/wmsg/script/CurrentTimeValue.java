/*
 * Read-only value whose every read returns the current time in milliseconds since the epoch.
 */
package tiny.lib.wmsg.script;

final class CurrentTimeValue extends ReadOnlyValue {

  @Override
  public Object get() {
    return System.currentTimeMillis();
  }
}
