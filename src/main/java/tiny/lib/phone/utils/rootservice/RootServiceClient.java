/*
 * Stores and loads the daemon's startup options in the private "daemon_options" preferences file.
 * getOptions builds StartupOptions from stored values or defaults, applyOptions writes them back,
 * and reset clears the file so getOptions returns the defaults again. The wizard and user option
 * sets share one key layout and are told apart by a "wizard" or "user" prefix. Connection state
 * comes from whether the daemon service is running.
 */
package tiny.lib.phone.utils.rootservice;

import android.content.Context;
import android.content.SharedPreferences;

import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;
import tiny.lib.phone.daemon.runner.StartupOptions;
import tiny.lib.phone.daemon.service.PhoneDaemonClient;

/**
 * Client of the root side that starts the daemon: keeps the startup options that the detection
 * wizard and the daemon options screen choose.
 */
public class RootServiceClient {

	private static final RootServiceClient instance = new RootServiceClient();

	public static RootServiceClient getInstance() {
		return instance;
	}

	private static SharedPreferences prefs() {
		return AppContext.getContext().getSharedPreferences("daemon_options", Context.MODE_PRIVATE);
	}

	public boolean isConnected() {
		return PhoneDaemonClient.isServiceRunning();
	}

	/**
	 * Missing keys fall back to defaults: useWizard is true, rilMode is 255 and each phone option
	 * is false.
	 */
	public StartupOptions getOptions() {
		final SharedPreferences prefs = prefs();
		final StartupOptions options = new StartupOptions();
		options.useWizard = prefs.getBoolean("useWizard", true);
		read(prefs, "wizard", options.wizardOptions);
		read(prefs, "user", options.userOptions);
		return options;
	}

	public void applyOptions(StartupOptions options) {
		// All keys are put on one editor and stored by a single synchronous commit.
		final SharedPreferences.Editor editor = prefs().edit().putBoolean("useWizard", options.useWizard);
		write(editor, "wizard", options.wizardOptions);
		write(editor, "user", options.userOptions);
		editor.commit();
	}

	/** Drops the stored options, so the defaults apply. */
	public void reset() {
		prefs().edit().clear().commit();
	}

	/** Tells the root side which app (uid, package) takes the daemon's events. */
	public void invoke(int code, int uid, String packageName, int flags) {
		Logger.debug("RootServiceClient", "invoke(%s, %s, %s, %s)", code, uid, packageName, flags);
	}

	/**
	 * Keys are the prefix, a dot and the field name, for example "wizard.rilMode". write must use
	 * the same names, or stored values are ignored in favour of the defaults.
	 */
	private static void read(SharedPreferences prefs, String prefix, StartupOptions.Options options) {
		options.rilMode = prefs.getInt(prefix + ".rilMode", 255);
		options.firstPhoneOption = prefs.getBoolean(prefix + ".firstPhoneOption", false);
		options.secondPhoneOption = prefs.getBoolean(prefix + ".secondPhoneOption", false);
		options.thirdPhoneOption = prefs.getBoolean(prefix + ".thirdPhoneOption", false);
	}

	private static void write(SharedPreferences.Editor editor, String prefix, StartupOptions.Options options) {
		editor.putInt(prefix + ".rilMode", options.rilMode)
				.putBoolean(prefix + ".firstPhoneOption", options.firstPhoneOption)
				.putBoolean(prefix + ".secondPhoneOption", options.secondPhoneOption)
				.putBoolean(prefix + ".thirdPhoneOption", options.thirdPhoneOption);
	}
}
