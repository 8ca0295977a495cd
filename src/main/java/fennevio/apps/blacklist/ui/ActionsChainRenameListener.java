/*
 * Applies a new name from the rename dialog to the current actions chain and refreshes the screen
 * title.
 */
package fennevio.apps.blacklist.ui;

import android.content.DialogInterface;

import tiny.lib.misc.app.StringClickListener;
import tiny.lib.misc.utils.StringUtils;

class ActionsChainRenameListener implements StringClickListener
  {
  final ActionsChainActivity activity;

  ActionsChainRenameListener( ActionsChainActivity activity )
    {
    this.activity = activity;
    }

  @Override
  public void onClick( DialogInterface dialog , int which , String name )
    {
    if ( which == DialogInterface.BUTTON_POSITIVE )
      {
      // Only the positive button acts; a name that is empty after trimming leaves the stored name
      // as it was, yet the title is still refreshed.
      name = name.trim();
      if ( !StringUtils.isEmpty( ( CharSequence ) name ) )
        {
        activity.actionChain.chain.name = name;
        activity.actionChain.chain.save();
        }
      activity.updateTitle();
      }
    }
  }
