/*
 * Closes the root check's progress dialog and shows the root-not-allowed alert, whose retry and
 * close buttons are handled by the task's listener.
 */
package fennevio.apps.blacklist.ui;

import fennevio.apps.blacklist.R;
import tiny.lib.misc.app.AppDialogs;

class RootDeniedRunnable implements Runnable
  {
  final RootCheckTask task;

  RootDeniedRunnable( RootCheckTask task )
    {
    this.task = task;
    }

  @Override
  public void run()
    {
    task.dialog.dismiss();
    AppDialogs.createAlertDialogByIds( R.string.app_name , R.string.msg_error_root_not_allowed , task.listener , new int[]{ R.string.retry , R.string.close } ).show();
    }
  }
