/*
 * Sets the lists screen subtitle to name the current profile, or to the all-lists text when no
 * profile is set, then attaches the activity's adapter to the list.
 */
package fennevio.apps.blacklist.ui;

import fennevio.apps.blacklist.R;

class ListsSubtitleRunnable implements Runnable
  {
  final ListsActivity activity;

  ListsSubtitleRunnable( ListsActivity activity )
    {
    this.activity = activity;
    }

  @Override
  public void run()
    {
    if ( activity.profile != null )
      activity.actionBar.setSubTitle( activity.getString( R.string.lists_for_profile_subtitle , activity.profile.profile.name ) );
    else
      activity.actionBar.setSubTitle( R.string.lists_all_lists_subtitle );

    activity.setListAdapter( activity.adapter );
    }
  }
