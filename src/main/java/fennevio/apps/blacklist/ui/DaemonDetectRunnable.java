/*
 * Starts the root check's daemon wizard with a callback that reports each outcome, reusing the
 * task's progress dialog.
 */
package fennevio.apps.blacklist.ui;

class DaemonDetectRunnable implements Runnable
  {
  final RootCheckTask task;

  DaemonDetectRunnable( RootCheckTask task )
    {
    this.task = task;
    }

  @Override
  public void run()
    {
    task.helper.start( new DaemonDetectCallback( this , task.dialog ) );
    }
  }
