package fennevio.apps.blacklist.actions;

import tiny.lib.ui.preference.meta.MetaPreference;
import tiny.lib.ui.preference.meta.OnChangedListener;

/**
 * The timed call restore changed: the call delay is editable only while it is enabled and checked.
 */
class MuteButtonListener implements OnChangedListener
{
	final ActionMute action;
	final ActionMute.SettingsHolder holder;

	MuteButtonListener( ActionMute action, ActionMute.SettingsHolder holder )
	{
		this.action = action;
		this.holder = holder;
	}

	@Override
	public void onChanged( MetaPreference pref )
	{
		holder.callInterval.setEnabled( holder.callIntervalEnabled.isEnabled() && holder.callIntervalEnabled.isChecked() );
	}
}
