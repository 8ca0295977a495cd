/*
 * Any button on the alert shown by showFailure posts a DetectSuccessRunnable to the UI thread,
 * which rebuilds the main screen.
 */
package fennevio.apps.blacklist.ui;

import android.content.DialogInterface;

import tiny.lib.misc.AppContext;

class DetectSuccessListener implements DialogInterface.OnClickListener
  {
  final DaemonDetectCallback parent;

  DetectSuccessListener( DaemonDetectCallback parent )
    {
    this.parent = parent;
    }

  @Override
  public void onClick( DialogInterface dialog , int which )
    {
    AppContext.runOnUiThread( new DetectSuccessRunnable( this ) );
    }
  }
