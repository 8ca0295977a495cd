/*
 * Checked exception that pairs a ValidationError with a message; toString gives, for example,
 * "Error type: TOO_LONG. " followed by the message.
 */
package tiny.lib.phone.utils.phonenumber;

public class PhoneNumberException extends Exception {

    private String message;
    private ValidationError errorType;

    public PhoneNumberException(ValidationError errorType, String what) {
        super(what);
        this.message = what;
        this.errorType = errorType;
    }

    public ValidationError getErrorType() {
        return errorType;
    }

    @Override
    public String toString() {
        return "Error type: " + errorType + ". " + message;
    }

}
