/*
 * When the detection-failed alert is cancelled, posts a DetectCancelRunnable to the UI thread so
 * the main screen is rebuilt.
 */
package fennevio.apps.blacklist.ui;

import android.content.DialogInterface;

import tiny.lib.misc.AppContext;

class DetectCancelListener implements DialogInterface.OnCancelListener
  {
  final DaemonDetectCallback parent;

  DetectCancelListener( DaemonDetectCallback parent )
    {
    this.parent = parent;
    }

  @Override
  public void onCancel( DialogInterface dialog )
    {
    AppContext.runOnUiThread( new DetectCancelRunnable( this ) );
    }
  }
