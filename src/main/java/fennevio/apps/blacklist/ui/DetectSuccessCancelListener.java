/*
 * When the alert shown by showFailure is cancelled, posts a DetectSuccessCancelRunnable to the UI
 * thread so the main screen is rebuilt.
 */
package fennevio.apps.blacklist.ui;

import android.content.DialogInterface;

import tiny.lib.misc.AppContext;

class DetectSuccessCancelListener implements DialogInterface.OnCancelListener
  {
  final DaemonDetectCallback parent;

  DetectSuccessCancelListener( DaemonDetectCallback parent )
    {
    this.parent = parent;
    }

  @Override
  public void onCancel( DialogInterface dialog )
    {
    AppContext.runOnUiThread( new DetectSuccessCancelRunnable( this ) );
    }
  }
