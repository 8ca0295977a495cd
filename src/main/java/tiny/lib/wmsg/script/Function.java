package tiny.lib.wmsg.script;

/**
 * names() gives the declared argument names; null means none, as for constants.
 */
public interface Function {

  /**
   * Call the function.
   * 
   * @param context invocation context.
   * @param args arguments.
   * @return function result.
   */
  Object call(ScriptScope context, JsonTable args);

  /**
   * Get argument names.
   * 
   * @return argument names.
   */
  String[] names();
}
