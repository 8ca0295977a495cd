/*
 * Wrapper stored in a context's results. Reads and writes go to the wrapped value; a call goes to
 * it when it is a Function and otherwise returns its value.
 */
package tiny.lib.wmsg.script;

public class ValueReference implements Value, Function {

  private final Value value;

  public ValueReference(Value value) {
    super();
    this.value = value;
  }

  @Override
  public Object call(ScriptScope context, JsonTable args) {
    return value instanceof Function ? ((Function) value).call(context, args) : value.get();
  }

  @Override
  public String[] names() {
    // A wrapped value that is not a Function has no argument names.
    return value instanceof Function ? ((Function) value).names() : null;
  }

  @Override
  public <T> T get() {
    return value.get();
  }

  @Override
  public void set(Object value) {
    this.value.set(value);
  }
}
