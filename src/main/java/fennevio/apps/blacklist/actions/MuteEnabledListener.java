/*
 * Keeps three dependent mute controls in step with the mute-calls switch. It edits only the holder
 * it was built with.
 */
package fennevio.apps.blacklist.actions;

import tiny.lib.ui.preference.meta.MetaPreference;
import tiny.lib.ui.preference.meta.OnChangedListener;

/**
 * "Mute calls" changed: the call delay and the silent choice follow it, as in createPreviewView.
 */
class MuteEnabledListener implements OnChangedListener
{
	final ActionMute action;
	final ActionMute.SettingsHolder holder;

	MuteEnabledListener( ActionMute action, ActionMute.SettingsHolder holder )
	{
		this.action = action;
		this.holder = holder;
	}

	@Override
	public void onChanged( MetaPreference pref )
	{
		// The timed call restore can be toggled only while calls are muted.
		holder.callIntervalEnabled.setEnabled( holder.muteCall.isChecked() );
		// The silent choice stays available if either calls or SMS are muted.
		holder.suppressCallVibrate.setEnabled( holder.muteCall.isChecked() || holder.muteSms.isChecked() );
		// This runs last because it reads the enabled state that was set two lines above, so the
		// delay turns off together with its toggle.
		holder.callInterval.setEnabled( holder.callIntervalEnabled.isEnabled() && holder.callIntervalEnabled.isChecked() );
	}
}
