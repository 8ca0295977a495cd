/*
 * Named script variable that registers itself in its context's results when created, so later
 * lookups of the same name find this object. It can hold a plain object or a Value, and a held
 * Value is read anew on every get.
 */
package tiny.lib.wmsg.script;

public class Variable implements Value, Function {

  private Object value;

  private final CharSequence name;

  private final ScriptContext context;

  protected Variable(ScriptContext context, CharSequence name) {
    this.name = name;
    this.context = context;
    // A second Variable with the same name replaces this one in the results.
    this.context.putResult(this.name, this);
  }

  @Override
  public <T> T get() {
    return value instanceof Value ? ((Value) value).get() : (T) value;
  }

  @Override
  public void set(Object value) {
    this.value = value;
  }

  @Override
  public Object call(ScriptScope context, JsonTable args) {
    // Forwards a call, with the caller's arguments, to a held Function; otherwise the call acts
    // like get.
    return value instanceof Function ? ((Function) value).call(context, args) : get();
  }

  @Override
  public String[] names() {
    return null;
  }
}
