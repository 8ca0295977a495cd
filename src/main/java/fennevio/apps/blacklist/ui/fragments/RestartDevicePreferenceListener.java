/*
 * Asks for confirmation before restarting the device: actioning the preference shows a dialog with
 * yes and no buttons, and RestartDeviceConfirmListener reboots through the fragment only on the
 * positive button.
 */
package fennevio.apps.blacklist.ui.fragments;

import fennevio.apps.blacklist.R;

import tiny.lib.misc.app.AppDialogs;
import tiny.lib.ui.preference.meta.MetaPreference;
import tiny.lib.ui.preference.meta.PreferenceListener;

class RestartDevicePreferenceListener implements PreferenceListener
{
	final DaemonOptionsFragment fragment;

	RestartDevicePreferenceListener( final DaemonOptionsFragment dof )
	{
		super();
		fragment = dof;
	}

	@Override
	public void onPreferenceAction( MetaPreference preference )
	{
		AppDialogs.createAlertDialogFromIds( R.string.title_restart_device, R.string.confirmRestart, true,
			new RestartDeviceConfirmListener( this ), new int[]{ R.string.yes, R.string.no } ).show();
	}
}
