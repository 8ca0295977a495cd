package tiny.lib.phone.utils;

import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import tiny.lib.log.Logger;
import tiny.lib.misc.system.PropertyUtils;
import tiny.lib.misc.utils.TaskExecutor;
import tiny.lib.phone.daemon.runner.StartupOptions;
import tiny.lib.phone.daemon.service.PhoneDaemonClient;
import tiny.lib.root.ServiceManagerRef;

/**
 * The wizard finds the startup options which work the best for the phone daemon.
 * User starts the wizard and gets the callback on the wizard status and its current progress.
 * Once the good attempt is found, user will be notified by the callback.
 */
public class DaemonStartWizard implements Handler.Callback {

	/**
	 * The attempt.
	 */
	private final AtomicInteger attempt = new AtomicInteger(0);

	/**
	 * Cancelled indicator.
	 */
	private final AtomicBoolean cancelled = new AtomicBoolean(false);

	/**
	 * The handler.
	 */
	private Handler handler = TaskExecutor.newHandler("DaemonStartWizard" + Long.toString(SystemClock.elapsedRealtime()), this);

	/**
	 * The candidates.
	 */
	private List<StartupOptions> candidates = new ArrayList<StartupOptions>();

	/**
	 * The wizard listener.
	 */
	private WizardListener listener;

	/**
	 * Instantiates a new daemon start wizard.
	 */
	public DaemonStartWizard() {

		// Exynos boards try their specific candidates first, since attempts use the list in order.
		if (PropertyUtils.get("ro.board.platform").contains("exynos")) {
			Logger.e("DaemonStartWizard", "Using exynos specific startup...");
			candidates.add(createInfo(1, true, true, false));
			candidates.add(createInfo(1, true, true, false));
		}

		candidates.add(createInfo(0, false, true, false));
		candidates.add(createInfo(0, true, true, false));
		candidates.add(createInfo(0, true, true, true));
		candidates.add(createInfo(2, false, true, false));
		candidates.add(createInfo(2, true, true, false));
		candidates.add(createInfo(2, true, true, true));
		candidates.add(createInfo(1, false, true, false));
		candidates.add(createInfo(1, true, true, false));
		candidates.add(createInfo(1, true, true, true));
		
	}

	/**
	 * Creates the wizard info, applying the same values to the wizard and user options.
	 * 
	 * @param method
	 *            The restart method
	 * @param restartPhone
	 *            the restart phone flag
	 * @param pausePhone
	 *            the pause phone flag
	 * @param killPhone
	 *            the kill phone flag
	 * @return wizard info
	 */
	private static StartupOptions createInfo(int method, boolean restartPhone, boolean pausePhone, boolean killPhone) {
		// Every candidate has pausePhone true; only method, restartPhone and killPhone vary.
		StartupOptions info = new StartupOptions();
		info.useWizard = true;

		info.wizardOptions.rilMode = method;
		info.wizardOptions.firstPhoneOption = restartPhone;
		info.wizardOptions.secondPhoneOption = pausePhone;
		info.wizardOptions.thirdPhoneOption = killPhone;

		info.userOptions.rilMode = method;
		info.userOptions.firstPhoneOption = restartPhone;
		info.userOptions.secondPhoneOption = pausePhone;
		info.userOptions.thirdPhoneOption = killPhone;

		return info;
	}

	/**
	 * Starts the wizard.
	 * 
	 * @param listener
	 *            the listener
	 */
	public void start(WizardListener listener) {
		// The index goes in arg1, so each message carries its own attempt number independent of
		// later increments.
		attempt.set(0);
		this.listener = listener;

		handler.obtainMessage(1, attempt.get(), 0).sendToTarget();
	}

	/**
	 * Start the next attempt.
	 */
	public void nextAttempt() {
		// Past the last candidate, runAttempt reports onNoCandidates instead of running anything.
		handler.obtainMessage(1, attempt.incrementAndGet(), 0).sendToTarget();
	}

	/**
	 * Gets the candidate count.
	 * 
	 * @return the candidate count
	 */
	public int getCandidateCount() {
		return candidates.size();
	}

	/**
	 * Get the current attempt. Initial value is zero.
	 * 
	 * @return the current attempt
	 */
	public int getAttempt() {
		return attempt.get();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 1: {
				runAttempt(msg.arg1);
			}
			break;
		}
		return true;
	}
	
	/**
	 * Checks whether the registered service binder is alive.
	 */
	private boolean isServiceBinderAlive() {
		IBinder service = ServiceManagerRef.getService("user.kjrnlfb");
		
		// A null service, a dead binder or an unanswered ping all count as not alive.
		boolean alive = (service != null && service.isBinderAlive() && service.pingBinder());

		return alive;
	}


	/**
	 * Run attempt.
	 * 
	 * @param attempt
	 *            the attempt
	 */
	private void runAttempt(int attempt) {
		try {
			if (cancelled.get()) {
				return;
			}

			if (attempt < candidates.size()) {
				listener.onAttemptStart(this);

				StartupOptions info = candidates.get(attempt);

				try {
					// Applying the options may take at most 30 seconds; a timeout or failure ends
					// the run via onError with no further attempt here.
					TaskExecutor.submit(new DaemonStartCallable(this, info)).get(30, TimeUnit.SECONDS);
				} catch (Exception e) {
					listener.onError(this, e);
					return;
				}

				// An already registered daemon is asked to exit and given 5 seconds, so it
				// restarts with the new options.
				if (isServiceBinderAlive()) {
					/*
					 * Restart the service
					 */
					listener.onProgress(new int[] { 5 }, this, 5);
					PhoneDaemonClient.getInstance().requestExit();
					SystemClock.sleep(5000);
				}

				listener.onProgress(new int[] { 5 }, this, 10);
				TaskExecutor.submit(new DaemonResetRunnable(this));

				listener.onProgress(new int[] { 5 }, this, 20);

				SystemClock.sleep(5000);

				// The loop runs 76 one-second passes at most; progress starts at 26 and rises by
				// one per pass.
				int limit = 75;
				listener.onProgress(new int[] { 5 }, this, 25);

				while (limit-- >= 0 && !cancelled.get()) {
					SystemClock.sleep(1000);
					int[] statuses = getSlotStatuses();
					listener.onProgress(statuses, this, 100 - limit);
					// Once any slot connects or all report 7, at most 11 more passes run so
					// statuses can settle.
					if (containsConnected(statuses) || allSlotsDead(statuses)) {
						limit = Math.min(10, limit);
					}
				}

				if (!cancelled.get()) {
					int[] statuses = getSlotStatuses();
					// One connected slot is enough for success; the final statuses go to the
					// listener.
					if (containsConnected(statuses)) {
						listener.onSuccess(statuses, this);
					} else {
						listener.onFailed(statuses, this);
					}
				}
			} else {
				listener.onNoCandidates(this);
			}
		} catch (Exception e) {
			Logger.d("DaemonStartWizard", "startRunning()", e);
			// Any unexpected exception is reported as a failed attempt with status -1.
			listener.onFailed(new int[] { -1 }, this);
		}
	}

	/**
	 * Never returns an empty array: an unreachable daemon, zero slots or an error all give a
	 * single status 5.
	 */
	private int[] getSlotStatuses() {
		int[] statuses = null;
		try {
			if (PhoneDaemonClient.isServiceRunning() && PhoneDaemonClient.getInstance().isConnected()) {
				final int slotCount = PhoneDaemonClient.getInstance().getSimSlotsCount();
				if (slotCount > 0) {
					statuses = new int[slotCount];
					for (int slot = 0; slot < slotCount; slot++) {
						statuses[slot] = PhoneDaemonClient.getInstance().getStatus(slot);
					}
				} else {
					statuses = new int[] { 5 };
				}
			} else {
				statuses = new int[] { 5 };
			}
		} catch (Exception ex) {
			statuses = new int[] { 5 };
		}
		return statuses;
	}

	/**
	 * Contains connected.
	 * 
	 * @param statuses
	 *            the statuses
	 * @return true, if successful
	 */
	private boolean containsConnected(int[] statuses) {
		return checkStatuses(statuses, true);
	}

	/**
	 * With matchAny, tells whether any slot is connected; otherwise whether all slots are connected.
	 */
	private boolean checkStatuses(int[] statuses, boolean matchAny) {
		// With an empty array, any-mode gives false and all-mode gives true.
		for (int status : statuses) {
			if (matchAny && status == 1) {
				return true;
			}
			if (status != 1 && !matchAny) {
				return false;
			}
		}
		return !matchAny;
	}

	/**
	 * Status 7 on every slot counts as dead; an empty array would also count as dead.
	 */
	private boolean allSlotsDead(int[] statuses) {
		for (int status : statuses) {
			if (status != 7) {
				return false;
			}
		}
		return true;
	}

}
