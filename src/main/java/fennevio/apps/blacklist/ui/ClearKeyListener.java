/*
 * Opens the store page of the fennevio.apps.blacklist.key package when the dialog's positive
 * button is pressed.
 */
package fennevio.apps.blacklist.ui;

import android.content.DialogInterface;

import tiny.lib.misc.utils.MarketUtils;

class ClearKeyListener implements DialogInterface.OnClickListener
  {
  final MainActivity activity;

  ClearKeyListener( MainActivity activity )
    {
    this.activity = activity;
    }

  @Override
  public void onClick( DialogInterface dialog , int which )
    {
    // -1 is DialogInterface.BUTTON_POSITIVE; every other button does nothing here.
    if ( -1 == which )
      MarketUtils.openMarketPage( "fennevio.apps.blacklist.key" );
    }
  }
