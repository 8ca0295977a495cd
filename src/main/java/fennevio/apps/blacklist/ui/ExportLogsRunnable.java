/*
 * Reformats the stored logs while the given progress dialog is shown, then posts
 * LoadLogFragmentsRunnable to the UI thread, so the log pages are built only after reformatting
 * returns.
 */
package fennevio.apps.blacklist.ui;

import android.app.ProgressDialog;

import tiny.lib.misc.AppContext;

class ExportLogsRunnable implements Runnable
  {
  final LogActivity activity;
  final ProgressDialog dialog;

  ExportLogsRunnable( LogActivity activity , ProgressDialog dialog )
    {
    this.activity = activity;
    this.dialog = dialog;
    }

  @Override
  public void run()
    {
    activity.reformatLogs( dialog );
    AppContext.runOnUiThread( new LoadLogFragmentsRunnable( this ) );
    }
  }
