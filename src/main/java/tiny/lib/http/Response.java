package tiny.lib.http;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Response<E>
{

    private int             statusCode;
    private String          message;
    private Map<String, List<String>> headers;
    private E               body;

    public Response()
    {

    }

    public int getStatusCode()
    {
        return this.statusCode;
    }

    protected void setStatusCode(int statusCode)
    {
        this.statusCode = statusCode;
    }

    public E getBody()
    {
        return this.body;
    }

    public void setBody(E body)
    {
        this.body = body;
    }

    /**
     * Checks if the status code is in the 2xx range.
     *
     * @return true, if is success
     */
    public boolean isSuccess()
    {
        // Integer division: 200 through 299 give 2, so 204 succeeds while 199 and 300 do not. An
        // unset status of 0 fails.
        return getStatusCode() / 100 == 2;
    }

    /**
     * Gets the headers.
     * <p>
     * it could be modified as well <br>
     * e.g <code>(Response)model.getHeaders.put(key, value)</code>
     * 
     * @return the headers
     */
    public Map<String, List<String>> getHeaders()
    {
        // Created lazily, in insertion order, so callers can change the returned map directly.
        if(this.headers == null)
        {
            this.headers = new LinkedHashMap<String, List<String>>();
        }
        return this.headers;
    }

    public void addHeaders(Map<String, List<String>> hdrs)
    {
        // putAll replaces the list for a key already present rather than merging values.
        getHeaders().putAll(hdrs);
    }

    public void setMessage(String responseMessage)
    {
        this.message = responseMessage;
    }
}
