/*
 * Subtracts the remaining positional arguments from the first as longs, skipping later
 * non-numbers: [10, 3, "x", 2] gives 5.
 */
package tiny.lib.wmsg.script;

import java.util.Iterator;

final class SubtractFunction extends BuiltinFunction {

  SubtractFunction(String... names) {
    super(names);
  }

  @Override
  public Object call(ScriptScope context, JsonTable args) {

    ValueList values = args.getArray();
    Iterator<Value> iter = values.iterator();

    // A missing or non-numeric first argument throws instead of being skipped.
    Long result = ((Number) iter.next().get()).longValue();

    while (iter.hasNext()) {
      try {
        result -= ((Number) iter.next().get()).longValue();
      } catch (Exception e) {}
    }
    return result;
  }
}
