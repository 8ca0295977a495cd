/*
 * Rebuilds the main screen by walking from listener to callback to detect runnable to root check
 * task to MainActivity.
 */
package fennevio.apps.blacklist.ui;

class DetectCancelRunnable implements Runnable
  {
  final DetectCancelListener listener;

  DetectCancelRunnable( DetectCancelListener listener )
    {
    this.listener = listener;
    }

  @Override
  public void run()
    {
    listener.parent.parent.task.activity.initScreen();
    }
  }
