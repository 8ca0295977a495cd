/*
 * Runs one JSON script and keeps its state: named results, which the parser consults before other
 * functions when resolving names, plus variables and the current line. run evaluates a JSON object
 * as one expression, a JSON array as a sequence of lines and anything else as a single symbol. A
 * ScriptStopException thrown by fail ends the run, and its value becomes the result.
 */
package tiny.lib.wmsg.script;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tiny.lib.log.Logger;

public class ScriptContext implements ScriptScope {

  /**
   * 0 while an object or symbol runs; otherwise the 1-based index of the array element being
   * evaluated, which fail reports.
   */
  protected int currentLine;

  /**
   * Parsed values keyed by name, each wrapped in a ValueReference; Variable registers itself here,
   * and "$result" holds the previous line's result.
   */
  protected final Map<Object, ValueReference> results = new HashMap<Object, ValueReference>();

  protected final Map<String, Object> vars = new HashMap<String, Object>();

  protected final Object root;

  private final ScriptParser parser;

  /**
   * @param parser the parser that created this context.
   * @param root root json object.
   */
  public ScriptContext(ScriptParser parser, Object root) {

    this.root = root;
    this.parser = parser;
  }

  public ScriptParser getParser() {
    return parser;
  }

  /**
   * Returns the previous reference under the key, or null.
   */
  public Value putResult(Object key, Value value) {
    return results.put(key, new ValueReference(value));
  }

  public Value getResult(Object key) {
    return results.get(key);
  }

  @Override
  public <T> T getVar(String name) {
    return (T) vars.get(name);
  }

  @Override
  public void setVar(String name, Object value) {
    vars.put(name, value);
  }

  @Override
  public void fail(Object value) {
    throw new ScriptStopException(value, currentLine);
  }

  @Override
  public <T> T run() {
    Object result;
    try {

      currentLine = 0;

      if (root instanceof JSONObject) {

        result = parser.parse(this, root).get();
      } else if (root instanceof JSONArray) {
        int s = ((JSONArray) root).length();
        result = null;
        for (int i = 0; i < s; ++i) {
          currentLine = i + 1;

          // Each line is parsed only after the previous one ran, so results it registered already
          // resolve.
          result = parser.parse(this, ((JSONArray) root).opt(i)).get();

          // The next line can read this as $result: parseSymbol finds the reference and calls it,
          // which returns the constant.
          results.put("$result", new ValueReference(new ConstantValue<Object>(result)));
        }
      } else {
        result = parser.parseSymbol(this, root).get();
      }

    } catch (ScriptStopException e) {
      Logger.debug("JSONParser", "get()", e);
      result = e.value;
    }

    return (T) result;
  }
}
