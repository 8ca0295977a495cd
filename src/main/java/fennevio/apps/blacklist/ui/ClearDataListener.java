/*
 * Any button of its dialog opens the store page for this app's own package and then finishes the
 * main activity.
 */
package fennevio.apps.blacklist.ui;

import android.content.DialogInterface;

import tiny.lib.misc.utils.MarketUtils;

class ClearDataListener implements DialogInterface.OnClickListener
  {
  final MainActivity activity;

  ClearDataListener( MainActivity activity )
    {
    this.activity = activity;
    }

  @Override
  public void onClick( DialogInterface dialog , int which )
    {
    MarketUtils.openMarketPage( activity.getPackageName() );
    activity.finish();
    }
  }
