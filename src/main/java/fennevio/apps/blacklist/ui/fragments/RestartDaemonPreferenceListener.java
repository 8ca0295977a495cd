/*
 * Restarts the daemon through the fragment as soon as its preference is actioned, with no
 * confirmation step, unlike the device-restart listener.
 */
package fennevio.apps.blacklist.ui.fragments;

import tiny.lib.ui.preference.meta.MetaPreference;
import tiny.lib.ui.preference.meta.PreferenceListener;

class RestartDaemonPreferenceListener implements PreferenceListener
{
	final DaemonOptionsFragment fragment;

	RestartDaemonPreferenceListener( final DaemonOptionsFragment df )
	{
		super();
		fragment = df;
	}

	@Override
	public void onPreferenceAction( MetaPreference preference )
	{
		fragment.restartDaemon();
	}
}
