/*
 * Return codes: checkResult gives 2 to deliver and 1 to retry; checkExpiry gives 1 to retry.
 */
package tiny.lib.misc.app.loader;

public interface RetryPolicy {

    int checkResult(int index);
    int checkExpiry(int index);

}
