package tiny.lib.phone.utils;

import tiny.lib.phone.daemon.runner.StartupOptions;

/**
 * The callback of daemon loader.
 */
public interface DaemonLoadCallback {
	
	/**
	 * The daemon info is missing.
	 */
	void onDaemonMissing();
	
	/**
	 * The daemon info is loaded.
	 * @param daemonInfo the data
	 */
	void onDaemonLoaded(StartupOptions daemonInfo);
	
}
