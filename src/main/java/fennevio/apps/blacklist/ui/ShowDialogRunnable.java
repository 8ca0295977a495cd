/*
 * Shows the given progress dialog of the log screen; unlike the dismiss runnables, it does not
 * catch exceptions.
 */
package fennevio.apps.blacklist.ui;

import android.app.ProgressDialog;

class ShowDialogRunnable implements Runnable
  {
  final LogActivity activity;
  final ProgressDialog dialog;

  ShowDialogRunnable( LogActivity activity , ProgressDialog dialog )
    {
    this.activity = activity;
    this.dialog = dialog;
    }

  @Override
  public void run()
    {
    dialog.show();
    }
  }
