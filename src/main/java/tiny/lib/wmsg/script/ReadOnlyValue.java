/*
 * Computed value whose set silently ignores writes instead of throwing.
 */
package tiny.lib.wmsg.script;

public abstract class ReadOnlyValue extends ComputedValue {

  @Override
  public void set(Object value) {}
}
