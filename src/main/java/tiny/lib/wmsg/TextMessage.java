/*
 * Bound model with a title at JSON position 0 and a script Value at position 1; the constructor
 * hands its source to BoundModel.
 */
package tiny.lib.wmsg;

import tiny.lib.wmsg.script.BoundModel;
import tiny.lib.wmsg.script.JsonField;
import tiny.lib.wmsg.script.Value;

public class TextMessage extends BoundModel {

  @JsonField(index = 0)
  public CharSequence title;

  @JsonField(index = 1)
  public Value value;

  public TextMessage(Object value) {
    super(value);
  }
}
