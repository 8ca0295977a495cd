package tiny.lib.misc.app.contract;

/**
 * Something whose value reads and writes as a string.
 */
public interface StringHolder extends BaseAction {
    String getString();

    void setString(String value);
}
