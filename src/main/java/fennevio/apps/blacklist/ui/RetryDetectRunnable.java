/*
 * Calls initScreen on the MainActivity reached through the listener, detect callback, detect
 * runnable and root check task.
 */
package fennevio.apps.blacklist.ui;

class RetryDetectRunnable implements Runnable
  {
  final RetryDetectListener listener;

  RetryDetectRunnable( RetryDetectListener listener )
    {
    this.listener = listener;
    }

  @Override
  public void run()
    {
    listener.parent.parent.task.activity.initScreen();
    }
  }
