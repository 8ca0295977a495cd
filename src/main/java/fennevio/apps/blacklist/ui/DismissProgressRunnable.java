/*
 * Closes the progress dialog held by a PushLogsRunnable once log processing ends, swallowing any
 * exception from dismiss.
 */
package fennevio.apps.blacklist.ui;

class DismissProgressRunnable implements Runnable
  {
  final PushLogsRunnable task;

  DismissProgressRunnable( PushLogsRunnable task )
    {
    this.task = task;
    }

  @Override
  public void run()
    {
    try
      {
      task.dialog.dismiss();
      }
    catch ( Exception ignored )
      {}
    }
  }
