/*
 * Handles a pick from the action-type dialog of the actions chain screen. The chosen type either
 * opens a settings screen or is appended straight to the current chain, and the dialog is then
 * closed.
 */
package fennevio.apps.blacklist.ui;

import android.content.DialogInterface;
import android.content.Intent;

import fennevio.apps.blacklist.actions.ActionRegistry;
import fennevio.apps.blacklist.actions.ActionType;
import fennevio.apps.blacklist.db.raw.RawActionChainItem;
import fennevio.apps.blacklist.ui.spinner.ItemSpinnerAdapter;
import tiny.lib.sorm.DatabaseManager;

class ActionTypeClickListener implements DialogInterface.OnClickListener
  {
  final ActionsChainActivity activity;
  final ItemSpinnerAdapter<ActionType> adapter;

  ActionTypeClickListener( ActionsChainActivity activity , ItemSpinnerAdapter<ActionType> adapter )
    {
    this.activity = activity;
    this.adapter = adapter;
    }

  @Override
  public void onClick( DialogInterface dialog , int which )
    {
    // which is the clicked row index; a null item adds nothing but still falls through to the
    // dismiss below.
    final ActionType type = adapter.getItem( which );
    if ( type != null )
      {
      // Types whose action requires confirmation are not stored here; the settings screen gets the
      // profile, call list, chain id, chains path and type so it can build the item itself.
      if ( ActionRegistry.getAction( type ).requiresConfirm() )
        {
        final Intent i = ActionSettingsActivity.createActionTypeIntent( activity.profile , activity.callList , activity.actionChain.chain._id , activity.chainsPath , type );

        activity.startActivity( i );
        }
      else
        {
        // Other types are appended with only actionType set through a write session, and the list
        // adapter is then told to redraw.
        final RawActionChainItem item = new RawActionChainItem();
        item.actionType = type;
        activity.actionChain.addItem( DatabaseManager.getWriteSession() , item );
        activity.adapter.notifyDataSetChanged();
        }
      }
    // Any exception from dismiss is swallowed, so the handler does not fail after the chain was
    // already changed.
    try
      {
      dialog.dismiss();
      }
    catch ( Exception ignored )
      {}
    }
  }
