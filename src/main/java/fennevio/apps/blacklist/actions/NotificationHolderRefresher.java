package fennevio.apps.blacklist.actions;

import fennevio.apps.blacklist.db.raw.RawNotificationSettings;

/**
 * Runs when the notification settings screen closes after an add: refreshes the spinner and
 * selects the newest entry, which has the highest id and so comes last.
 */
class NotificationHolderRefresher implements Runnable
{
	final ActionNotification.SettingsHolder holder;

	NotificationHolderRefresher( ActionNotification.SettingsHolder holder )
	{
		this.holder = holder;
	}

	@Override
	public void run()
	{
		holder.adapter.notifyDataSetChanged();
		if( holder.adapter.getCount() > 0 )
			holder.setSelectedSettings( holder.adapter.getItem( holder.adapter.getCount() - 1 ) );
	}
}
