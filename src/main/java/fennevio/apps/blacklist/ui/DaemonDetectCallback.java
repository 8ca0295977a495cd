/*
 * Reports the outcome of the daemon start wizard that the root check launches, showing one alert
 * per outcome and recording in Config whether root should be requested. The error alert reuses the
 * root check's retry/close listener. The other two alerts route OK and cancel back to
 * MainActivity.initScreen on the UI thread.
 */
package fennevio.apps.blacklist.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.R;
import tiny.lib.misc.app.AppDialogs;
import tiny.lib.phone.utils.DaemonStartWizard;
import tiny.lib.phone.utils.WizardDialogListener;

class DaemonDetectCallback extends WizardDialogListener
  {
  final DaemonDetectRunnable parent;

  DaemonDetectCallback( DaemonDetectRunnable parent , ProgressDialog dialog )
    {
    // The superclass receives the progress dialog that the root check showed.
    super( dialog );

    this.parent = parent;
    }

  @Override
  protected void showError( DaemonStartWizard wizard , Exception e )
    {
    AppDialogs.createAlertDialogByIds( R.string.error , R.string.wizardPageRootServiceFailedText , parent.task.listener , new int[]{ R.string.retry , R.string.close } ).show();
    // An error clears the root-requested flag; both other outcomes set it.
    Config.setRootRequested( false );
    }

  @Override
  protected void showNoCandidates( DaemonStartWizard wizard )
    {
    // Both OK (RetryDetectListener) and cancel (DetectCancelListener) end in initScreen.
    final AlertDialog dialog = AppDialogs.createAlertDialogByIds( R.string.app_name , R.string.wizardPageDaemonDetectFailed , new RetryDetectListener( this ) , new int[]{ R.string.ok } );
    dialog.setOnCancelListener( new DetectCancelListener( this ) );
    dialog.show();
    Config.setRootRequested( true );
    }

  @Override
  protected void showFailure( int[] results , DaemonStartWizard wizard )
    {
    // Same wiring as showNoCandidates through a separate listener pair; both paths end in
    // initScreen.
    final AlertDialog dialog = AppDialogs.createAlertDialogByIds( R.string.app_name , R.string.wizardPageDaemonDetectSuccess , new DetectSuccessListener( this ) , new int[]{ R.string.ok } );
    dialog.setOnCancelListener( new DetectSuccessCancelListener( this ) );
    dialog.show();
    Config.setRootRequested( true );
    }
  }
