/*
 * Four possibility outcomes: IS_POSSIBLE or one of three failure reasons.
 */
package tiny.lib.phone.utils.phonenumber;

public enum PossibilityResult {
    IS_POSSIBLE,
    INVALID_COUNTRY_CODE,
    TOO_SHORT,
    TOO_LONG
}
