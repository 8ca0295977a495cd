/*
 * Fixed value usable both as a Value and as a function. get and call both return the value given
 * at construction, names is null, and set always throws.
 */
package tiny.lib.wmsg.script;

public class ConstantValue<T> implements Value, Function {

  private final T value;

  public ConstantValue(T data) {
    super();
    this.value = data;
  }

  @Override
  public final T get() {
    return value;
  }

  @Override
  public final T call(ScriptScope context, JsonTable args) {
    return value;
  }

  @Override
  public String[] names() {
    return null;
  }

  @Override
  public void set(Object value) {
    throw new RuntimeException("Can't set read only value!");
  }
}
