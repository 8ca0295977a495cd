package tiny.lib.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sets the method, lets subclasses configure the connection, then reads status, headers and
 * message before the subclass processes the body.
 */
public abstract class MethodRequest<E extends Response> extends Request<E>
{

    private String method;

    public MethodRequest(URL url, String method)
    {
        super(url);
        setMethod(method);
    }

    /**
     * Sets the method.
     * 
     * @param method
     *            the new method
     */
    public void setMethod(String method)
    {
        this.method = method;
    }

    /**
     * Gets the method.
     * <p>
     * If it returns {@code null}, then no method is set, and default will be
     * used by {@code HttpURLConnection}
     * 
     * @return the method
     */
    public String getMethod()
    {
        return method;
    }

    @Override
    protected E readResponse(HttpURLConnection connection) throws IOException
    {
        String methodStr = getMethod();

        if(getMethod() != null)
        {
            connection.setRequestMethod(methodStr);
        }

        // getResponseCode connects and sends the request, so the method and anything configure
        // changes must be set before it.
        configure(connection);

        final int statusCode = connection.getResponseCode();
        final E response = createResponse();
        response.setStatusCode(statusCode);
        response.addHeaders(connection.getHeaderFields());
        response.setMessage(connection.getResponseMessage());

        return processResponse(response, connection);
    }

    protected abstract E createResponse();

    protected abstract E processResponse(E response, HttpURLConnection connection) throws IOException;

    protected abstract void configure(HttpURLConnection connection);
}
