/*
 * Appends the given list to the lists screen's adapter, doing nothing while that adapter is still
 * null.
 */
package fennevio.apps.blacklist.ui;

import fennevio.apps.blacklist.profile.EntryList;

class ListEntrySelectRunnable implements Runnable
  {
  final ListsActivity activity;
  final EntryList entry;

  ListEntrySelectRunnable( ListsActivity activity , EntryList entry )
    {
    this.activity = activity;
    this.entry = entry;
    }

  @Override
  public void run()
    {
    if ( activity.adapter != null )
      activity.adapter.add( entry );
    }
  }
