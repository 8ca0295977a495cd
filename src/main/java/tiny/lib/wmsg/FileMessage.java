/*
 * Model whose file, width and height fields are tagged with JSON positions 0, 1 and 2; the
 * constructor hands its source value to BoundModel.
 */
package tiny.lib.wmsg;

import java.io.File;

import tiny.lib.wmsg.script.BoundModel;
import tiny.lib.wmsg.script.JsonField;

public class FileMessage extends BoundModel {

  @JsonField(index = 0)
  public File file;

  @JsonField(index = 1)
  public int width;

  @JsonField(index = 2)
  public int height;

  public FileMessage(Object value) {
    super(value);
  }
}
