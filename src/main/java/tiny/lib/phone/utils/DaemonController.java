/*
 * Drives the phone daemon from the UI in three ways. Loading options and restarting each run as a
 * progress-dialog task (DaemonLoadTask, DaemonRestartTask) that reports to the caller's callback.
 * A status text is built from live queries to PhoneDaemonClient, one colored line per item. The
 * daemonInfo field is the shared state: the load task writes it and the restart task reads it to
 * apply options, so a restart before any load passes whatever daemonInfo holds then, null at
 * first.
 */
package tiny.lib.phone.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;
import tiny.lib.misc.app.AppDialogs;
import tiny.lib.phone.daemon.Strings;
import tiny.lib.phone.daemon.runner.StartupOptions;
import tiny.lib.phone.daemon.service.PhoneDaemonClient;

/**
 * The Daemon controller interacts with phone daemon.
 * This class can restart/load the current daemon configuration.
 * See {@link DaemonRestartCallback} for the status of restart.
 */
public class DaemonController {

	/**
	 * The daemon info.
	 */
	StartupOptions daemonInfo;

	/**
	 * Load the daemon options.
	 * @param callback the callback
	 */
	public void loadDaemonOptions(DaemonLoadCallback callback) {
		// Runs DaemonLoadTask under a delayed progress dialog; when the task attaches it calls
		// onDaemonMissing or onDaemonLoaded, depending on whether daemonInfo ended up null.
		AppDialogs.showProgressDelayed(Strings.daemonWorkingTitle,
		Strings.gettingDaemonOptions, true, new DaemonLoadTask(this, callback), 200L, false);
	}
	
	/**
	 * Restart the daemon.
	 * @param callback the callback
	 */
	public void restartDaemon(DaemonRestartCallback callback) {
		// Runs DaemonRestartTask, which applies the current daemonInfo, stops and waits for the
		// daemon, then reports waiting, followed by success or failure.
		AppDialogs.showProgress(Strings.title_restart, Strings.message_restart_daemon, true, new DaemonRestartTask(this, callback));
	}
	
	/**
	 * Append span.
	 * @param builder builder
	 * @param text text
	 * @param style style
	 * @param flags flags
	 * @return charsequence
	 */
	private static SpannableStringBuilder appendSpan(
			SpannableStringBuilder builder, 
			CharSequence text, Object style,
			int flags) {
		
		// Records the start offset so the span covers exactly the appended text; for example, a
		// builder of length 5 plus "OK" gets a span over 5 to 7.
		int s = builder.length();
		
		builder.append(text);
		
		builder.setSpan(style, s, builder.length(), flags);
		
		return builder;
	}

	/**
	 * Build the status text.
	 * @param colorOk the color for running/ok
	 * @param colorPending the color for waiting
	 * @param colorError the color for error
	 * @return the status text
	 */
	public CharSequence buildStatusText(int colorOk, int colorPending, int colorError) {
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
		
		// Any failing daemon query lands in the catch below, which appends a not-running line
		// after whatever was built so far.
		try {
			if (PhoneDaemonClient.getInstance().isConnected()) {
				// This span flag does not grow at its end, so plain text appended after it stays
				// uncolored.
				appendSpan(spannableStringBuilder, AppContext.getString(Strings.daemonStatusServiceRunning), new ForegroundColorSpan(colorOk), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				
				// A version of zero from a connected daemon is treated as a failed exchange and
				// shown as a communication error.
				int version = PhoneDaemonClient.getInstance().getVersion();
				
				if (version != 0) {
					spannableStringBuilder.append("\n").append(AppContext.getString(Strings.daemonVersion)).append(": ").append(Integer.toString(version));
					
					int slots = PhoneDaemonClient.getInstance().getSimSlotsCount();
					spannableStringBuilder.append("\n").append(AppContext.getString(Strings.daemonSlotsCount)).append(": ").append(Integer.toString(slots));
					
					// Slots are shown one-based, so slot 0 is printed as 1.
					for (int slot = 0; slot < slots; slot++) {
						int status = PhoneDaemonClient.getInstance().getStatus(slot);
						
						spannableStringBuilder.append("\n").append(AppContext.getString(Strings.daemonSlot)).append(Integer.toString(slot+1)).append(": ");
						
						// Status codes map to colors: 1 is ok; 2, 3 and 4 are pending, with 2 and
						// 4 sharing one text; 0, 5 and any other value are errors.
						switch (status) {							
							case 1:
								appendSpan(spannableStringBuilder, AppContext.getString(Strings.daemonSlotStatusConnected), new ForegroundColorSpan(colorOk), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
								break;
							
							case 2:
								appendSpan(spannableStringBuilder, AppContext.getString(Strings.daemonSlotStatusCreating), new ForegroundColorSpan(colorPending), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
								break;
								
							case 3:
								appendSpan(spannableStringBuilder, AppContext.getString(Strings.daemonSlotStatusConnecting), new ForegroundColorSpan(colorPending), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
								break;
								
							case 4:
								appendSpan(spannableStringBuilder, AppContext.getString(Strings.daemonSlotStatusCreating), new ForegroundColorSpan(colorPending), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
								break;
								
							case 0:
								appendSpan(spannableStringBuilder, AppContext.getString(Strings.daemonSlotStatusNotExists), new ForegroundColorSpan(colorError), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
								break;
								
							case 5:
								appendSpan(spannableStringBuilder, AppContext.getString(Strings.daemonSlotStatusInitializing), new ForegroundColorSpan(colorError), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
								break;
								
							default:
								appendSpan(spannableStringBuilder, AppContext.getString(Strings.daemonSlotStatusError), new ForegroundColorSpan(colorError), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
								break;
						}
					}
					
				} else {
					spannableStringBuilder.append("\n");
					appendSpan(spannableStringBuilder, AppContext.getString(Strings.daemonErrorCommunicating), new ForegroundColorSpan(colorError), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			} else {
				appendSpan(spannableStringBuilder, AppContext.getString(Strings.daemonStatusNotRunning), new ForegroundColorSpan(colorError), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}

		} catch (Throwable ex) {
			Logger.d("DaemonController", "run()", ex);
			// The newline separates the error from any partial output, such as a running line
			// whose version query then threw.
			spannableStringBuilder.append("\n");
			appendSpan(spannableStringBuilder, AppContext.getString(Strings.daemonStatusNotRunning), new ForegroundColorSpan(colorError), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		
		return spannableStringBuilder;
	}
	
	/**
	 * Gets the daemon info. The information is loaded from {@link #loadDaemonOptions(DaemonLoadCallback)}
	 * @return daemon info
	 */
	public StartupOptions getDaemonInfo() {
		// Null until a load task has read options from a connected root service.
		return daemonInfo;
	}
	
}
