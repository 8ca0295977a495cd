/*
 * Handles the name dialog of the notification settings screen.
 */
package fennevio.apps.blacklist.ui;

import android.content.DialogInterface;

import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.db.raw.RawNotificationSettings;
import tiny.lib.misc.app.StringClickListener;
import tiny.lib.misc.utils.StringUtils;

class NotificationNameListener implements StringClickListener
  {
  final NotificationSettingsActivity activity;

  NotificationNameListener( NotificationSettingsActivity activity )
    {
    this.activity = activity;
    }

  @Override
  public void onClick( DialogInterface dialog , int which , String name )
    {
    // Only a positive click with a name that is non-empty after trimming is applied; any other
    // button or a blank name finishes the activity.
    if ( which == DialogInterface.BUTTON_POSITIVE )
      {
      name = name.trim();
      if ( !StringUtils.isEmpty( ( CharSequence ) name ) )
        {
        // Settings are fetched again from the DAO before the name is set and saved, and the screen
        // fields are then refilled from them.
        activity.settings = BlacklistDao.getInstance().notificationSettingsDao.get();
        activity.settings.name = name;
        activity.settings.save();

        activity.populateFields();
        return;
        }
      }
    activity.finish();
    }
  }
