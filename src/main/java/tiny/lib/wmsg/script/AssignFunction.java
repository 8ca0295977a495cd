/*
 * Sets the first argument to the second argument's Value object and returns null.
 */
package tiny.lib.wmsg.script;

final class AssignFunction extends BuiltinFunction {

  AssignFunction(String... names) {
    super(names);
  }

  @Override
  public Object call(ScriptScope context, JsonTable args) {
    Value target = args.getItem(0);
    Value source = args.getItem(1);
    // Stores the Value itself rather than its result, so a Variable re-evaluates it on each read.
    target.set(source);
    return null;
  }
}
