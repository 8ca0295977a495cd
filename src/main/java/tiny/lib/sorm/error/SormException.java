/*
 * Database exception created empty or wrapping an underlying cause.
 */
package tiny.lib.sorm.error;

public class SormException extends DatabaseException {
    public SormException() {
    }

    public SormException(Throwable e) {
        super(e);
    }
}
