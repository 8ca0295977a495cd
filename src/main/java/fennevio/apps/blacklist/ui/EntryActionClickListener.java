/*
 * Forwards any click, with its button index and the list it was built for, to
 * ListsActivity.onDeleteConfirmed, which decides what that index means.
 */
package fennevio.apps.blacklist.ui;

import android.content.DialogInterface;

import fennevio.apps.blacklist.profile.EntryList;

class EntryActionClickListener implements DialogInterface.OnClickListener
  {
  final ListsActivity activity;
  final EntryList entry;

  EntryActionClickListener( ListsActivity activity , EntryList entry )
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
