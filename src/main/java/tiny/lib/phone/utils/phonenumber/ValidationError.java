/*
 * Five error kinds, carried by PhoneNumberException and read back through getErrorType.
 */
package tiny.lib.phone.utils.phonenumber;

public enum ValidationError {
    INVALID_COUNTRY_CODE,
    NOT_A_NUMBER,
    TOO_SHORT_AFTER_IDD,
    TOO_SHORT_NSN,
    TOO_LONG
}
