/*
 * Closes a progress dialog of the log screen, ignoring any exception that dismiss throws so the
 * caller carries on.
 */
package fennevio.apps.blacklist.ui;

import android.app.ProgressDialog;

class DismissDialogRunnable implements Runnable
  {
  final LogActivity activity;
  final ProgressDialog dialog;

  DismissDialogRunnable( LogActivity activity , ProgressDialog dialog )
    {
    this.activity = activity;
    this.dialog = dialog;
    }

  @Override
  public void run()
    {
    try
      {
      dialog.dismiss();
      }
    catch ( Exception ignored )
      {}
    }
  }
