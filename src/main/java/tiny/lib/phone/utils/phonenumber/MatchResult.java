/*
 * Five match outcomes, declared from NOT_A_NUMBER up to EXACT_MATCH.
 */
package tiny.lib.phone.utils.phonenumber;

public enum MatchResult {
    NOT_A_NUMBER,
    NO_MATCH,
    SHORT_NSN_MATCH,
    NSN_MATCH,
    EXACT_MATCH
}
