/*
 * The positive button (-1, DialogInterface.BUTTON_POSITIVE) runs the root check again through
 * checkRootAccess; any other button finishes the main activity.
 */
package fennevio.apps.blacklist.ui;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener
  {
  final MainActivity activity;

  ExitConfirmListener( MainActivity activity )
    {
    this.activity = activity;
    }

  @Override
  public void onClick( DialogInterface dialog , int button )
    {
    if ( -1 == button )
      activity.checkRootAccess();
    else
      activity.finish();
    }
  }
