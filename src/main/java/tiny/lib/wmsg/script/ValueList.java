/*
 * Array list of values that reads as a new list of each item's current result and ignores writes.
 */
package tiny.lib.wmsg.script;

import java.util.ArrayList;
import java.util.List;

public class ValueList extends ArrayList<Value> implements Value {

  @Override
  public <T> T get() {
    List<Object> result = new ArrayList<Object>();
    for (Value item : this)
      result.add(item.get());
    return (T) result;
  }

  @Override
  public void set(Object value) {}
}
