/*
 * Rebuilds the main screen by calling MainActivity.initScreen when run.
 */
package fennevio.apps.blacklist.ui;

class RefreshMainRunnable implements Runnable
  {
  final MainActivity activity;

  RefreshMainRunnable( MainActivity activity )
    {
    this.activity = activity;
    }

  @Override
  public void run()
    {
    activity.initScreen();
    }
  }
