/*
 * Passes the clicked index and the list bound at construction to ListsActivity.onDeleteConfirmed,
 * the same handler EntryActionClickListener uses.
 */
package fennevio.apps.blacklist.ui;

import android.content.DialogInterface;

import fennevio.apps.blacklist.profile.EntryList;

class EntryMenuClickListener implements DialogInterface.OnClickListener
  {
  final ListsActivity activity;
  final EntryList entry;

  EntryMenuClickListener( ListsActivity activity , EntryList entry )
    {
    this.activity = activity;
    this.entry = entry;
    }

  @Override
  public void onClick( DialogInterface dialog , int which )
    {
    activity.onDeleteConfirmed( which , entry );
    }
  }
