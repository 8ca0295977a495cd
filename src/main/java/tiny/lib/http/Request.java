/*
 * Base for requests: it holds the target URL and optional multi-valued headers. send() copies the
 * headers onto the connection before calling readResponse, which subclasses implement.
 */
package tiny.lib.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public abstract class Request<E extends Response>
{

    private URL url;
    private Map<String, List<String>> headers;

    /**
     * Returns null instead of throwing on a malformed string, so callers must check the result.
     */
    public static URL parseUrl(String surl)
    {
        try
        {
            return new URL(surl);
        }
        catch(Exception e)
        {
            return null;
        }
    }  
    
    public Request(URL url)
    {
        this.url = url;
    }



    protected E send(HttpURLConnection conn) throws IOException
    {
        addHeaders(conn);
        return readResponse(conn);
    }

    protected void addHeaders(HttpURLConnection conn)
    {
        if(headers != null)
        {
            for(String key : headers.keySet())
            {
                // Each value is added separately, so a header name with several values sends all
                // of them.
                for(String value : headers.get(key))
                {
                    conn.addRequestProperty(key, value);
                }
            }
        }
    }

    public URL getUrl()
    {
        return url;
    }

    protected abstract E readResponse(HttpURLConnection conn) throws IOException;
}
