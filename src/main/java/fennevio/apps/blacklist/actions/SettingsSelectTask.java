/*
 * Runnable that refreshes the holder's template adapter and then selects its last item as the
 * template. It is skipped when no adapter exists.
 */
package fennevio.apps.blacklist.actions;

class SettingsSelectTask implements Runnable
{
	final ActionSendSms.SettingsHolder holder;

	SettingsSelectTask( ActionSendSms.SettingsHolder holder )
	{
		this.holder = holder;
	}

	@Override
	public void run()
	{
		if( holder.templateAdapter != null )
		{
			holder.templateAdapter.notifyDataSetChanged();
			holder.setTemplate( holder.templateAdapter.getItem( holder.templateAdapter.getCount() - 1 ) );
		}
	}
}
