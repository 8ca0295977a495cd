/*
 * Updates the holder's controls when the mute-SMS switch changes, in the same way
 * MuteEnabledListener handles calls.
 */
package fennevio.apps.blacklist.actions;

import tiny.lib.ui.preference.meta.MetaPreference;
import tiny.lib.ui.preference.meta.OnChangedListener;

/**
 * "Mute SMS" changed: the SMS delay and the silent choice follow it.
 */
class MuteStateListener implements OnChangedListener
{
	final ActionMute action;
	final ActionMute.SettingsHolder holder;

	MuteStateListener( ActionMute action, ActionMute.SettingsHolder holder )
	{
		this.action = action;
		this.holder = holder;
	}

	@Override
	public void onChanged( MetaPreference pref )
	{
		// Either switch keeps the silent choice enabled. For example, calls muted with SMS not
		// muted still enables it.
		holder.suppressCallVibrate.setEnabled( holder.muteCall.isChecked() || holder.muteSms.isChecked() );
		// The SMS delay has no toggle of its own and follows mute SMS directly.
		holder.smsInterval.setEnabled( holder.muteSms.isChecked() );
	}
}
