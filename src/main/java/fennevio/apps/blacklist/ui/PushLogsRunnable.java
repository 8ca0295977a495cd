/*
 * Applies one list's rules to the phone logs, then closes the progress dialog on the UI thread.
 */
package fennevio.apps.blacklist.ui;

import android.app.ProgressDialog;

import fennevio.apps.blacklist.profile.EntryList;
import fennevio.apps.blacklist.utils.PhoneLogHelper;
import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;

class PushLogsRunnable implements Runnable
  {
  final ListsActivity activity;
  final EntryList entry;
  final ProgressDialog dialog;

  PushLogsRunnable( ListsActivity activity , EntryList entry , ProgressDialog dialog )
    {
    this.activity = activity;
    this.entry = entry;
    this.dialog = dialog;
    }

  @Override
  public void run()
    {
    try
      {
      PhoneLogHelper.applyRulesToLogs( entry );
      }
    catch ( Exception e )
      {
      // A failure is only logged, so the dialog is still dismissed below after an error.
      Logger.error( "pushToLogs failed" , e , new Object[0] );
      }

    AppContext.runOnUiThread( new DismissProgressRunnable( this ) );
    }
  }
