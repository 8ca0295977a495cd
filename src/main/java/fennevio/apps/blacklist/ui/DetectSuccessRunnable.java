/*
 * Calls initScreen on the MainActivity that started the root check, reached through the chain of
 * parent references.
 */
package fennevio.apps.blacklist.ui;

class DetectSuccessRunnable implements Runnable
  {
  final DetectSuccessListener listener;

  DetectSuccessRunnable( DetectSuccessListener listener )
    {
    this.listener = listener;
    }

  @Override
  public void run()
    {
    listener.parent.parent.task.activity.initScreen();
    }
  }
