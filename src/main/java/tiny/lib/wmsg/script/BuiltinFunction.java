/*
 * Base for builtins; it holds the argument names given at construction and returns them from
 * names().
 */
package tiny.lib.wmsg.script;

public abstract class BuiltinFunction implements Function {

  private final String[] argNames;

  /**
   * @param names argument names.
   */
  public BuiltinFunction(String... names) {
    this.argNames = names;
  }

  @Override
  public final String[] names() {
    return argNames;
  }
}
