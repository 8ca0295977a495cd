/*
 * Any button of the detection-failed alert posts a RetryDetectRunnable to the UI thread, which
 * rebuilds the main screen.
 */
package fennevio.apps.blacklist.ui;

import android.content.DialogInterface;

import tiny.lib.misc.AppContext;

class RetryDetectListener implements DialogInterface.OnClickListener
  {
  final DaemonDetectCallback parent;

  RetryDetectListener( DaemonDetectCallback parent )
    {
    this.parent = parent;
    }

  @Override
  public void onClick( DialogInterface dialog , int which )
    {
    AppContext.runOnUiThread( new RetryDetectRunnable( this ) );
    }
  }
