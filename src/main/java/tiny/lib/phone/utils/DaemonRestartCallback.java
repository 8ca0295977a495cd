package tiny.lib.phone.utils;

/**
 * Reports a daemon restart: waiting once polling ends, then success or failure.
 */
public interface DaemonRestartCallback {
	void onRestartSuccess();
	void onRestartFailed();
	void onRestartWaiting();
}
