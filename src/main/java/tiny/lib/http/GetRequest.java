/*
 * Request whose method is always set to GET and whose connection gets no further configuration;
 * subclasses still create and process the response.
 */
package tiny.lib.http;

import java.net.HttpURLConnection;
import java.net.URL;

public abstract class GetRequest<E extends Response> extends MethodRequest<E>
{

    public GetRequest(URL url)
    {
        super(url, "GET");
    }

    @Override
    protected void configure(HttpURLConnection connection)
    {

    }

}
