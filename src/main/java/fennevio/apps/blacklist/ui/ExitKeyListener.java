/*
 * Finishes the main activity after any button. When the button is positive (-1), it first opens
 * the store page of the key package.
 */
package fennevio.apps.blacklist.ui;

import android.content.DialogInterface;

import tiny.lib.misc.utils.MarketUtils;

class ExitKeyListener implements DialogInterface.OnClickListener
  {
  final MainActivity activity;

  ExitKeyListener( MainActivity activity )
    {
    this.activity = activity;
    }

  @Override
  public void onClick( DialogInterface dialog , int which )
    {
    if ( -1 == which )
      MarketUtils.openMarketPage( "fennevio.apps.blacklist.key" );

    activity.finish();
    }
  }
