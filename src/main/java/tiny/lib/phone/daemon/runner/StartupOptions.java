package tiny.lib.phone.daemon.runner;

/**
 * How the daemon takes over the radio when it starts: the options the detection wizard found and
 * the ones the user chose.
 */
public class StartupOptions
{
	public boolean useWizard;
	public final Options wizardOptions = new Options();
	public final Options userOptions = new Options();

	public static class Options
	{
		/** Way of restarting the radio daemon: 0, 1, 2, or 255 for none. */
		public int rilMode;
		/** Restart the phone process. */
		public boolean firstPhoneOption;
		/** Pause the phone process. */
		public boolean secondPhoneOption;
		/** Kill the phone process. */
		public boolean thirdPhoneOption;
	}
}
