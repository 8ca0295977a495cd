/*
 * Checks for root, then posts one of three follow-ups to the UI thread. These are a denied alert,
 * the main screen when the phone daemon service already runs, or the daemon start wizard
 * otherwise. The progress dialog, retry listener and wizard held here are read by those
 * follow-ups.
 */
package fennevio.apps.blacklist.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import fennevio.apps.blacklist.Config;
import tiny.lib.misc.AppContext;
import tiny.lib.root.RootSession;
import tiny.lib.misc.utils.UiRunnable;
import tiny.lib.phone.daemon.service.PhoneDaemonClient;
import tiny.lib.phone.utils.DaemonStartWizard;

class RootCheckTask extends UiRunnable
  {
  final MainActivity activity;
  final ProgressDialog dialog;
  final DialogInterface.OnClickListener listener;
  final DaemonStartWizard helper;

  RootCheckTask( MainActivity activity , ProgressDialog dialog , DialogInterface.OnClickListener listener , DaemonStartWizard helper )
    {
    this.activity = activity;
    this.dialog = dialog;
    this.listener = listener;
    this.helper = helper;
    }

  @Override
  public void run()
    {
    // Stays false when opening the session or the grant check throws, so such errors take the
    // denied path.
    boolean rootAvailable = false;
    try
      {
      final RootSession session = RootSession.open();
      try
        {
        rootAvailable = session.isRootGranted();
        }
      finally
        {
        // The session is closed even if isRootGranted throws.
        session.close();
        }
      }
    catch ( Exception ignored )
      {}

    if ( !rootAvailable )
      AppContext.runOnUiThread( new RootDeniedRunnable( this ) );
    else
      {
      if ( PhoneDaemonClient.isServiceRunning() )
        {
        // The root-requested flag is set here only when the daemon is already running; the wizard
        // path sets it in DaemonDetectCallback.
        Config.setRootRequested( true );
        AppContext.runOnUiThread( new RootGrantedRunnable( this ) );
        }
      else
        {
        AppContext.runOnUiThread( new DaemonDetectRunnable( this ) );
        }
      }
    }
  }
