/*
 * True when every positional argument is truthy; stops at the first falsy one, and with no
 * arguments returns true.
 */
package tiny.lib.wmsg.script;

final class AllFunction extends BuiltinFunction {

  AllFunction(String... names) {
    super(names);
  }

  @Override
  public Object call(ScriptScope context, JsonTable args) {
    boolean result = true;

    ValueList values = args.getArray();
    for (Value v : values) {
      Object val = v.get();
      result = Operators.isTruthy(val);
      if (!result)
        break;
    }

    return result;
  }
}
