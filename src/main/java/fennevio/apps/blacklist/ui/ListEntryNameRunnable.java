/*
 * Calls ListsActivity.clearReasonFromLogs with the name of the given list, read when run executes
 * rather than at construction.
 */
package fennevio.apps.blacklist.ui;

import fennevio.apps.blacklist.profile.EntryList;

class ListEntryNameRunnable implements Runnable
  {
  final ListsActivity activity;
  final EntryList entry;

  ListEntryNameRunnable( ListsActivity activity , EntryList entry )
    {
    this.activity = activity;
    this.entry = entry;
    }

  @Override
  public void run()
    {
    activity.clearReasonFromLogs( entry.list.name );
    }
  }
