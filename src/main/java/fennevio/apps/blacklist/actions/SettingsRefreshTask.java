/*
 * Runnable that refreshes the holder's SMS template adapter, and does nothing while no adapter is
 * attached.
 */
package fennevio.apps.blacklist.actions;

class SettingsRefreshTask implements Runnable
{
	final ActionSendSms.SettingsHolder holder;

	SettingsRefreshTask( ActionSendSms.SettingsHolder holder )
	{
		this.holder = holder;
	}

	@Override
	public void run()
	{
		if( holder.templateAdapter != null )
			holder.templateAdapter.notifyDataSetChanged();
	}
}
