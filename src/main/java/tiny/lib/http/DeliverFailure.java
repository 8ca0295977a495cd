/*
 * Runnable that passes a request's failure and its error to the task's callback; RequestTask posts
 * it through AppContext when the task is async.
 */
package tiny.lib.http;

class DeliverFailure implements Runnable
{
    final RequestTask task;
    final Throwable error;
    
    DeliverFailure(RequestTask task, Throwable error)
    {
        this.task = task;
        this.error = error;
    }
    
    @Override
    public void run()
    {
        task.callback.onFailure(task.request, error);
    }
}
