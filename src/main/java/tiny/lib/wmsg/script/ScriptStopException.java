package tiny.lib.wmsg.script;

class ScriptStopException extends RuntimeException {

  public Object value;

  /**
   * @param value the value the script stopped with.
   * @param line the line where execution stopped.
   */
  public ScriptStopException(Object value, int line) {
    super(String.format("Script execution stopped at line %s!", line));
    this.value = value;
  }
}
