/*
 * Closes the root check's progress dialog, then rebuilds the main screen.
 */
package fennevio.apps.blacklist.ui;

class RootGrantedRunnable implements Runnable
  {
  final RootCheckTask task;

  RootGrantedRunnable( RootCheckTask task )
    {
    this.task = task;
    }

  @Override
  public void run()
    {
    task.dialog.dismiss();
    task.activity.initScreen();
    }
  }
