package tiny.lib.phone.daemon;

import tiny.lib.ui.R;

/**
 * String resource ids of the daemon screens.
 */
public final class Strings {
	public static final int daemonDetection = R.string.daemonDetection;
	public static final int daemonErrorCommunicating = R.string.daemonErrorCommunicating;
	public static final int daemonSlot = R.string.daemonSlot;
	public static final int daemonSlotStatusConnected = R.string.daemonSlotStatusConnected;
	public static final int daemonSlotStatusConnecting = R.string.daemonSlotStatusConnecting;
	public static final int daemonSlotStatusCreating = R.string.daemonSlotStatusCreating;
	public static final int daemonSlotStatusError = R.string.daemonSlotStatusError;
	public static final int daemonSlotStatusInitializing = R.string.daemonSlotStatusInitializing;
	public static final int daemonSlotStatusNotExists = R.string.daemonSlotStatusNotExists;
	public static final int daemonSlotsCount = R.string.daemonSlotsCount;
	public static final int daemonStatusNotRunning = R.string.daemonStatusNotRunning;
	public static final int daemonStatusServiceRunning = R.string.daemonStatusServiceRunning;
	public static final int daemonVersion = R.string.daemonVersion;
	public static final int daemonWorkingTitle = R.string.daemonWorkingTitle;
	public static final int gettingDaemonOptions = R.string.gettingDaemonOptions;
	public static final int message_restart_daemon = R.string.message_restart_daemon;
	public static final int title_restart = R.string.title_restart;
	public static final int versions_dlg_title = R.string.versions_dlg_title;
	public static final int wizardPageRootServiceTestingText = R.string.wizardPageRootServiceTestingText;
	public static final int wizardRunningDetection = R.string.wizardRunningDetection;
	public static final int wizardRunningDetectionSubTitle = R.string.wizardRunningDetectionSubTitle;

	private Strings() {
	}
}
