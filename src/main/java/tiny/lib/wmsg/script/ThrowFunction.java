/*
 * Stops the running script through the scope's fail, with the first argument as its result.
 */
package tiny.lib.wmsg.script;

final class ThrowFunction extends BuiltinFunction {

  ThrowFunction(String... names) {
    super(names);
  }

  @Override
  public Object call(ScriptScope context, JsonTable args) {
    context.fail(args.getAt(0));
    return null;
  }
}
