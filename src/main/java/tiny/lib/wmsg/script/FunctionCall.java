/*
 * Binds a function to its parsed arguments and context, so each read of the value runs the call
 * again. Writes reach the function only when it is itself a Value and are dropped otherwise. A
 * direct call uses the caller's context and arguments, not the bound ones.
 */
package tiny.lib.wmsg.script;

public class FunctionCall implements Value, Function {

  private final JsonTable args;

  private final Function function;

  protected final ScriptContext context;

  protected FunctionCall(ScriptContext context, Function function, JsonTable args) {
    super();
    this.args = args;
    this.function = function;
    this.context = context;
  }

  @Override
  public <T> T get() {
    return (T) function.call(context, args);
  }

  @Override
  public void set(Object value) {
    if (function instanceof Value) {
      ((Value) function).set(value);
    }
  }

  @Override
  public Object call(ScriptScope context, JsonTable args) {
    return function.call(context, args);
  }

  @Override
  public String[] names() {
    return function.names();
  }
}
