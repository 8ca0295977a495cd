/*
 * Value that also acts as a function: a call ignores context and arguments, returns get(), and
 * declares no argument names.
 */
package tiny.lib.wmsg.script;

public abstract class ComputedValue implements Value, Function {

  @Override
  public final Object call(ScriptScope context, JsonTable args) {
    return get();
  }

  @Override
  public final String[] names() {
    return null;
  }

  @Override
  public abstract Object get();
}
