/*
 * Sums positional arguments as longs and skips any that is not a Number: [2, "x", 3] gives 5, none
 * gives 0.
 */
package tiny.lib.wmsg.script;

final class AddFunction extends BuiltinFunction {

  AddFunction(String... names) {
    super(names);
  }

  @Override
  public Object call(ScriptScope context, JsonTable args) {
    Long result = 0L;

    ValueList values = args.getArray();
    for (Value v : values) {
      try {
        result += ((Number) v.get()).longValue();
      } catch (Exception e) {}
    }
    return result;
  }
}
