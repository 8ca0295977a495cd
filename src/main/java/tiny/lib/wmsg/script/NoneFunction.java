/*
 * True when no positional argument is truthy; stops at the first truthy one, and with no arguments
 * returns true.
 */
package tiny.lib.wmsg.script;

final class NoneFunction extends BuiltinFunction {

  NoneFunction(String... names) {
    super(names);
  }

  @Override
  public Object call(ScriptScope context, JsonTable args) {
    boolean result = true;

    ValueList values = args.getArray();
    for (Value v : values) {
      Object val = v.get();
      result = !Operators.isTruthy(val);
      if (!result)
        break;
    }

    return result;
  }
}
