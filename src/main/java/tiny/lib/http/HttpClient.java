/*
 * Runs requests on a fixed thread pool, each wrapped in a RequestTask that retries using this
 * client's retry count and pause. The semaphore has as many permits as the pool has threads, and
 * tasks hold a permit only around each attempt. Tasks call open() and disconnect() for every
 * attempt, so a subclass can change how connections are made.
 */
package tiny.lib.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;

public class HttpClient
{

    /** Pause in milliseconds after a failed attempt. */
    final long timeout;

    final Semaphore semaphore;
    private final ExecutorService executor;

    /** Number of further attempts after the first one fails. */
    final int retries;

    public HttpClient(int nConnections, int nRetries, long timeoutMSec)
    {
        this.timeout = timeoutMSec;
        semaphore = new Semaphore(nConnections);
        executor = Executors.newFixedThreadPool(nConnections);
        this.retries = nRetries;
    }

    public <T extends Response<?>> Future<T> execute(Request<T> req)
    {
        return execute(req, null, false);
    }

    /**
     * The immediate flag becomes the task's async flag: when true, the callback is posted through
     * AppContext instead of being called on the pool thread.
     */
    public <T extends Response<?>> Future<T> execute(Request<T> request, final ResponseCallback<T> callback, boolean immediate)
    {
        return executor.submit(new RequestTask(this, request, callback, immediate));
    }

    protected void disconnect(HttpURLConnection connection)
    {
        connection.disconnect();
    }

    protected HttpURLConnection open(URL url) throws IOException
    {
        return openConnection(url);
    }

    protected HttpURLConnection openConnection(URL url) throws IOException
    {
        return (HttpURLConnection) url.openConnection();
    }

}
