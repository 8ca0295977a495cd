/*
 * Calls initScreen on the MainActivity reached through the cancel listener, detect callback,
 * detect runnable and root check task.
 */
package fennevio.apps.blacklist.ui;

class DetectSuccessCancelRunnable implements Runnable
  {
  final DetectSuccessCancelListener listener;

  DetectSuccessCancelRunnable( DetectSuccessCancelListener listener )
    {
    this.listener = listener;
    }

  @Override
  public void run()
    {
    listener.parent.parent.task.activity.initScreen();
    }
  }
