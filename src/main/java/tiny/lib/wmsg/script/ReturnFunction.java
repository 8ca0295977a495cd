/*
 * Returns the argument table's entries as the call's result.
 */
package tiny.lib.wmsg.script;

final class ReturnFunction extends BuiltinFunction {

  ReturnFunction(String... names) {
    super(names);
  }

  @Override
  public Object call(ScriptScope context, JsonTable args) {
    return args.getEntries();
  }
}
