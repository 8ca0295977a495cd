/*
 * Scope a script runs in: named variables, running the script, and stopping it with a value.
 */
package tiny.lib.wmsg.script;

public interface ScriptScope {

  <T> T getVar(String name);

  void setVar(String name, Object value);

  <T> T run();

  void fail(Object value);
}
