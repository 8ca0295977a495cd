package tiny.lib.wmsg.script;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns JSON into a tree of Values. Objects become calls, arrays become lists, and anything else
 * becomes a symbol. Names resolve first through context results, then local functions, then the
 * shared built-ins.
 */
public final class ScriptParser {

  private static final Value nullValue = new ConstantValue<Object>(null);

  /**
   * Shared by every zero-argument call; its context is null.
   */
  private static final JsonTable emptyArgs = new JsonTable(null);

  private static final Map<Object, Function> functions;

  private final Map<Object, Function> localFunctions = new HashMap<Object, Function>();

  private final Map<Object, Object> aliases = new HashMap<Object, Object>();

  private final Map<Object, Object> constants = new HashMap<Object, Object>();

  static {
    // Static and shared by all parsers; defineFunction never changes it. Insertion order is kept.
    functions = new LinkedHashMap<Object, Function>();

    functions.put("if", Operators.ifFunction);

    functions.put("and", Operators.andFunction);
    functions.put("or", Operators.orFunction);
    functions.put("not", Operators.notFunction);

    functions.put("+", Operators.addFunction);
    functions.put("-", Operators.subtractFunction);

    functions.put("==", Operators.equalsFunction);
    functions.put(">", Operators.greaterFunction);
    functions.put("<", Operators.lessFunction);

    functions.put("<=", Operators.lessEqualFunction);
    functions.put(">=", Operators.greaterEqualFunction);
    functions.put("<>", Operators.notEqualFunction);

    functions.put("logD", Operators.logMessageFunction);
    functions.put("logW", Operators.logWarningFunction);
    functions.put("logE", Operators.logInfoFunction);

    functions.put("=", Operators.assignFunction);
    functions.put("let", Operators.letFunction);

    functions.put("exit", Operators.exitFunction);
    functions.put("map", Operators.mapFunction);

    functions.put("$date", DateConstants.currentTime);
    // 24 h × 60 min × 60 s × 1000 ms = 86400000.
    functions.put("$DAY_IN_MILLIS", new ConstantValue<Long>(86400000L));
  }

  /**
   * Allows to define custom function.
   * 
   * @param name the name of the function.
   * @param func the function implementation.
   */
  public void defineFunction(String name, Function func) {
    // Overrides a built-in of the same name, but loses to a name already bound in the context.
    localFunctions.put(name, func);
  }

  /**
   * Allows to define alias for function.
   * 
   * @param name function name.
   * @param alias new alias for existing function.
   */
  public void defineAlias(String name, String alias) {
    // Maps alias to name one step only; an alias of another alias is not followed.
    aliases.put(alias, name);
  }

  /**
   * Creates new script context by given json data.
   * 
   * @param data json data.
   */
  public ScriptScope createContext(Object data) {
    // A null script gives a null scope, so callers must check before running.
    return data != null ? new ScriptContext(this, data) : null;
  }

  /**
   * Parses value from json.
   * 
   * @param context current context.
   * @param data json value to parse.
   * @return parsed value.
   */
  protected Value parse(ScriptContext context, Object data) {
    Value result;
    // Only Java null maps to nullValue. A JSON null element arrives as JSONObject.NULL and becomes
    // a constant.
    if (data != null) {
      if (data instanceof JSONObject) {
        result = parseObject(context, (JSONObject) data);
      } else if (data instanceof JSONArray) {
        result = parseArray(context, (JSONArray) data);
      } else {
        result = parseSymbol(context, data);
      }
    } else {
      result = nullValue;
    }

    return result;
  }

  /**
   * Parses array.
   * 
   * @param context current context.
   * @param data array.
   * @return parsed array.
   */
  protected ReadOnlyValueList parseArray(ScriptContext context, JSONArray data) {
    ReadOnlyValueList list = new ReadOnlyValueList();
    for (int i = 0, s = data.length(); i < s; ++i) {
      list.add(parse(context, data.opt(i)));
    }
    return list;
  }

  /**
   * Parses object.
   * 
   * @param context current context.
   * @param data object.
   * @return parsed object.
   */
  protected Value parseObject(ScriptContext context, JSONObject data) {

    Value result = null;

    Object name;
    Object value = data;

    // With several keys the whole object goes to "map". A single key is the call name and its
    // value the argument: {"+": [1, 2]} calls + with 1 and 2, and {"$x": 5} becomes an assignment.
    // An empty object has no key and also goes to "map".
    if (data.length() != 1) {
      name = "map";
    } else {
      name = data.keys().next();
      value = data.opt((String) name);
    }

    if (value instanceof JSONObject || value instanceof JSONArray) {
      result = resolveCall(context, name, value);
    } else if (isVariableName(name)) {
      result = resolveCall(context, "=", new Object[] { name, value });
    } else {
      result = resolveCall(context, name, new Object[] { value });
    }

    return result;
  }

  private Value resolveCall(ScriptContext context, Object name, Object arguments) {
    Value result;

    Object alias = aliases.get(name);
    if (alias != null)
      name = alias;

    Function func = (Function) context.getResult(name);
    if (func == null)
      func = localFunctions.get(name);

    if (func == null)
      func = functions.get(name);

    // An unknown name with an object argument falls back to "map".
    if (func == null && arguments instanceof JSONObject)
      func = functions.get("map");

    if (func != null) {

      if (name instanceof ConstantValue) {
        result = (Value) func;
      } else {
        // Arguments are matched to the function's declared names, by position for arrays and by
        // key for objects.
        JsonTable args = new JsonTable(context);

        if (arguments != null) {

          if (arguments instanceof JSONArray)
            args.fillFromArray(func.names(), (JSONArray) arguments);
          else if (arguments instanceof JSONObject)
            args.fillFromObject(func.names(), (JSONObject) arguments);
          else if (arguments.getClass().isArray())
            args.fillFromValues(func.names(), (Object[]) arguments);
        }

        result = new FunctionCall(context, func, args);
      }
    } else {

      // When no function matches, the name itself becomes a constant and its arguments are
      // dropped: {"foo": [1]} yields "foo".
      if (name instanceof Long)
        result = new ConstantValue<Long>((Long) name);
      else
        result = new ConstantValue<Object>(name);
    }
    return result;
  }

  private boolean isVariableName(Object name) {
    boolean result = false;
    if (name instanceof CharSequence) {
      CharSequence csq = (CharSequence) name;
      // "$" on its own is not a variable name.
      result = csq.length() > 1 && csq.charAt(0) == '$';
    }

    return result;
  }

  /**
   * Parses simple symbol.
   * 
   * @param context current context.
   * @param data object to parse.
   */
  final Value parseSymbol(ScriptContext context, Object data) {
    Value result;

    Object alias = aliases.get(data);

    if (alias == null) {
      alias = data;
    }

    // A "$" name seen before reuses the same Variable, since each Variable registers itself in
    // context results.
    if (isVariableName(alias)) {
      Function func = (Function) context.getResult(alias);
      if (func == null)
        func = localFunctions.get(alias);

      if (func == null)
        func = functions.get(alias);

      if (func != null) {

        // Context results are always ValueReference instances, so they take the FunctionCall path.
        // $date is not a constant either, so it reads the clock on every get.
        if (func instanceof ConstantValue || func instanceof Variable)
          result = (Value) func;
        else
          result = new FunctionCall(context, func, emptyArgs);
      } else {
        // An unknown "$" name creates a new, unset Variable.
        result = new Variable(context, (CharSequence) alias);
      }
    } else {

      if (alias instanceof Long)
        result = new ConstantValue<Long>((Long) alias);
      else
        result = new ConstantValue<Object>(alias);
    }
    return result;
  }
}
