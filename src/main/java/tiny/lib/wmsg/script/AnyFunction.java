/*
 * True when any positional argument is truthy, false when none is or there are none; every
 * argument is evaluated.
 */
package tiny.lib.wmsg.script;

final class AnyFunction extends BuiltinFunction {

  AnyFunction(String... names) {
    super(names);
  }

  @Override
  public Object call(ScriptScope context, JsonTable args) {
    boolean result = false;

    ValueList values = args.getArray();
    for (Value v : values) {
      Object val = v.get();
      result |= Operators.isTruthy(val);
    }

    return result;
  }
}
