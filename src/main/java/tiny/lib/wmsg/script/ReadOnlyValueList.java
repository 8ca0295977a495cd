/*
 * Linked list of values that reads as a new list of each item's current result, in order, and
 * throws on any write.
 */
package tiny.lib.wmsg.script;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ReadOnlyValueList extends LinkedList<Value> implements Value {

  /**
   * Only subclasses and this package, such as the parser's parseArray, can create it.
   */
  protected ReadOnlyValueList() {}

  @Override
  public <T> T get() {
    List<Object> result = new ArrayList<Object>();
    for (Value item : this)
      result.add(item.get());
    return (T) result;
  }

  @Override
  public void set(Object value) {
    throw new RuntimeException("Can't set read only value!");
  }
}
