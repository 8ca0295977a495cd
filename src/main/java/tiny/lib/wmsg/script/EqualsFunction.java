/*
 * True when Operators.compareValues returns 0 for the first two arguments.
 */
package tiny.lib.wmsg.script;

final class EqualsFunction extends BuiltinFunction {

  EqualsFunction(String... names) {
    super(names);
  }

  @Override
  public Object call(ScriptScope context, JsonTable args) {
    return Operators.compareValues(args.getAt(0), args.getAt(1)) == 0;
  }
}
