/*
 * Callable run on HttpClient's pool that performs one request with retries, then reports to an
 * optional callback. Each attempt takes a semaphore permit, opens a connection through the client
 * and sends the request, then disconnects and releases the permit before deciding whether to
 * retry. The final response, or null, is what both the callback and the caller's Future receive.
 */
package tiny.lib.http;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import tiny.lib.http.error.HttpException;
import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;
import tiny.lib.misc.utils.StopWatch;

class RequestTask implements Callable
{
    final Request  request;
    final HttpClient client;
    final ResponseCallback callback;
    /**
     * When true, results reach the callback through DeliverSuccess or DeliverFailure posted to
     * AppContext; otherwise the callback runs on this thread.
     */
    final boolean      async;

    RequestTask(HttpClient client, Request request, ResponseCallback callback, boolean async)
    {
        this.client = client;
        this.request = request;
        this.callback = callback;
        this.async = async;
    }


    @Override
    public Object call() throws InterruptedException
    {
        return executeWithRetries();
    }

    public Response executeWithRetries() throws InterruptedException
    {
        // Logging and timing happen only at log level 50 or higher; the matching elapsed-time log
        // is written just before returning.
        if(Logger.getLevel() >= 50)
        {
            Logger.debug("HttpUrlClient", "execute(): req = '%s'", new Object[]{request});
            StopWatch.mark();
        }

        Response response = null;
        Exception exception = null;
        boolean completed = false;
        // With retries = 2, nRetries goes 2, 1, 0, -1, so there are at most three attempts; with
        // retries = 0 there is exactly one.
        int nRetries = client.retries;
        URL url = request.getUrl();
        do
        {
            client.semaphore.acquire();

            HttpURLConnection connection = null;
            try
            {
                connection = client.open(url);
                response = request.send(connection);
                // A null response counts as a failed attempt and is retried, but exception stays
                // null, so onFailure may then receive null.
                completed = response != null;
                exception = null;
            }
            catch(HttpException e)
            {
                // no further attempts after an HttpException
                exception = e;
                completed = false;
                // Setting this to 0 means the decrement below reaches -1, so the loop ends after
                // this attempt.
                nRetries = 0;
                if(Logger.getLevel() >= 50)
                {
                    Logger.error("HttpUrlClient", "execute()", e, new Object[0]);
                }
                else
                {
                    Logger.warn("HttpUrlClient", "execute()[%s]: %s", new Object[]{request, e.getMessage()});
                }
            }
            catch(Exception e)
            {
                exception = e;
                completed = false;
                if(Logger.getLevel() >= 50)
                {
                    Logger.error("HttpUrlClient", "execute()", e, new Object[0]);
                }
                else
                {
                    Logger.warn("HttpUrlClient", "execute()[%s]: %s", new Object[]{request, e.getMessage()});
                }

            }

            // This runs after both catch branches, so the connection is closed and the permit
            // returned before any pause; no permit is held while sleeping.
            if(connection != null)
            {
                client.disconnect(connection);
            }
            client.semaphore.release();

            // The pause also follows the last failed attempt, so a final failure still waits
            // timeout ms before the callback runs.
            if(!completed)
            {
                if(client.timeout != 0)
                {
                    Thread.sleep(client.timeout);
                }
            }

            if(completed)
            {
                break;
            }

            nRetries--;
        }
        while(nRetries >= 0);

        // response is non-null only if an attempt completed, because a non-null response breaks
        // the loop at once.
        if(callback != null)
        {
            if(response != null)
            {
                if(async)
                {
                    AppContext.post(new DeliverSuccess(this, response));
                }
                else
                {
                    callback.onSuccess(request, response);
                }
            }
            else
            {
                if(async)
                {
                    AppContext.post(new DeliverFailure(this, exception));
                }
                else
                {
                    callback.onFailure(request, exception);
                }
            }
        }

        if(Logger.getLevel() >= 50)
        {
            StopWatch.logElapsed(String.format("execute(): req: '%s', response: '%s'", request, response));
        }
        return response;
    }
}
