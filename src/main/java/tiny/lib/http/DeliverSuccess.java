/*
 * Runnable that passes a request's response to the task's callback; RequestTask posts it through
 * AppContext when the task is async.
 */
package tiny.lib.http;

class DeliverSuccess implements Runnable
{
    final RequestTask task;
    final Response response;
    
    DeliverSuccess(RequestTask task, Response response)
    {
        this.task = task;
        this.response = response;
    }
    @Override
    public void run()
    {
        task.callback.onSuccess(task.request, response);
    }
}
