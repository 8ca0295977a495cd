/*
 * An unchecked exception for database failures, so callers need not declare it; its constructors
 * mirror RuntimeException's message and cause forms.
 */
package tiny.lib.sorm.error;

/**
 * Unchecked failure of a database operation.
 */
public class DatabaseException extends RuntimeException {
    public DatabaseException() {
    }

    public DatabaseException(Throwable cause) {
        super(cause);
    }

    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
