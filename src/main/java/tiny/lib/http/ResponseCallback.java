/*
 * Receives a request's outcome from RequestTask: the response on success, otherwise the last
 * exception, which may be null.
 */
package tiny.lib.http;

public interface ResponseCallback<T extends Response<?>>
{
    
    void onSuccess(Request request, Response response);
    
    void onFailure(Request request, Throwable exception);
}
