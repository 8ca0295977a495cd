/*
 * Unchecked error that RequestTask treats as final: after it is thrown, no further attempts are
 * made.
 */
package tiny.lib.http.error;

public class HttpException extends RuntimeException
{
}
