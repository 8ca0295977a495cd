package tiny.lib.wmsg.script;

/**
 * get may compute anew on each call; set may store, ignore or throw, depending on the
 * implementation.
 */
public interface Value {

  /**
   * Get value.
   */
  <T> T get();

  /**
   * Set value.
   */
  void set(Object value);
}
