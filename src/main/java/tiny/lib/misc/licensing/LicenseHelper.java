/*
 * Works out a license status with caching and a grace period, shared across threads through static
 * fields. getStatus loads the native library, starts the handler thread on first use and, on the
 * very first call, seeds keyStatus from a synchronous check of whether the key package is
 * installed. It then posts message 512 to LicenseHandler whenever the last check is older than
 * 15000 ms, and that handler writes keyStatus and lastCheckTime back. A stored status of 1 is
 * reported as 2 for 180000 ms after it is first seen, then as 0.
 */
package tiny.lib.misc.licensing;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.HandlerThread;
import android.os.SystemClock;

import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;
import tiny.lib.misc.utils.NativeLoader;
import tiny.lib.misc.utils.TinymiscBase;

public class LicenseHelper {

	static volatile LicenseHandler handler;
	static LicenseMode licenseMode = LicenseMode.KeyLicensed;
	static BaseAction selfLicenseChecker = null;

	/**
	 * Written by the handler thread and read by callers, hence volatile.
	 */
	static volatile int keyStatus = 0;
	static volatile long lastCheckTime = 0;
	private static volatile long graceStart = 0;
	private static volatile int initialStatus = -1;

	/**
	 * Example: a check 4000 ms ago leaves 11000 ms; anything over 15000 ms ago leaves 0.
	 */
	static long remainingCacheMillis() {
		long now = SystemClock.elapsedRealtime();
		long delta = now - LicenseHelper.lastCheckTime;
		long result;
		if (delta > 15000L) {
			result = 0;
		} else {
			result = 15000L - delta;
		}
		return result;
	}

	/**
	 * Null until the first package lookup; resetCache sets it back to null.
	 */
	private static volatile Boolean licensedCache;

	private static volatile String keyName;

	public static synchronized String getKeyName() {
		if (LicenseHelper.keyName == null) {
			LicenseHelper.keyName = AppContext.getAppContext().getPackageName() + ".key";
		}
		return LicenseHelper.keyName;
	}

	private static void startHandlerThread() {
		HandlerThread thread = new HandlerThread("key-processing-th");
		thread.start();
		LicenseHelper.handler = new LicenseHandler(thread.getLooper());
	}

	private static boolean isKeyPackageInstalled() {
		// In self-licensed mode the checker is asked on every call, bypassing licensedCache.
		if (LicenseHelper.licenseMode == LicenseMode.SelfLicensed && LicenseHelper.selfLicenseChecker != null) {
			return LicenseHelper.selfLicenseChecker.isLicensed();
		}

		if (LicenseHelper.licensedCache != null) {
			return LicenseHelper.licensedCache.booleanValue();
		}

		PackageManager pm = AppContext.getAppPackageManager();
		try {
			pm.getPackageInfo(LicenseHelper.getKeyName(), 0);
			LicenseHelper.licensedCache = Boolean.TRUE;
		} catch (PackageManager.NameNotFoundException ex) {
			LicenseHelper.licensedCache = Boolean.FALSE;
		}
		return licensedCache.booleanValue();
	}

	public static void loadNativeLibrary() {
		// check, maybe it is already loaded
		NativeLoader.loadLibrary(TinymiscBase.class);
	}

	public static int getStatus() {
		// Once the status is 2 it is returned at once, with no further check or grace logic.
		if (LicenseHelper.keyStatus == 2) {
			return LicenseHelper.keyStatus;
		}
		// A 0 produced by a completed check (lastCheckTime set) is also returned without
		// re-checking until resetCache clears lastCheckTime.
		if (LicenseHelper.keyStatus == 0 && LicenseHelper.lastCheckTime > 0) {
			return LicenseHelper.keyStatus;
		}
		loadNativeLibrary();
		if (LicenseHelper.handler == null) {
			startHandlerThread();
		}

		// No asynchronous result exists yet on the first call, so the package lookup runs here on
		// the caller's thread.
		if (LicenseHelper.lastCheckTime == 0) {
			LicenseHelper.keyStatus = LicenseHelper.isKeyPackageInstalled() ? 1 : 0;
		}

		long now = SystemClock.elapsedRealtime();
		// Example: lastCheckTime 10000 and now 26000 gives 25000 < 26000, so a new check is
		// queued; the result is seen only on a later call.
		if (LicenseHelper.lastCheckTime == 0 || LicenseHelper.lastCheckTime + 15000L < now) {
			LicenseHelper.handler.sendEmptyMessage(512);
		}

		if (LicenseHelper.keyStatus == 1) {
			// graceStart is set once and never reset here, so the 180000 ms window counts from the
			// first time status 1 is seen, across all later calls.
			if (graceStart == 0) {
				graceStart = now;
			}
			if (graceStart + 180000L > now) {
				// grace period
				Logger.warn("keyStatus grace period");
				return 2;
			}
			return 0;
		}
		return LicenseHelper.keyStatus;
	}

	/**
	 * keyStatus is left as is, so a stored 2 still returns early; only the check time and the
	 * package cache are forgotten.
	 */
	public static void resetCache() {
		lastCheckTime = 0;
		licensedCache = null;
	}

	public static boolean isLicensed() {
		int status = getStatus();
		// Status 255 is turned into an exception rather than an unlicensed result.
		if (status == 255) {
			throw new RuntimeException("Wrong version of the key");
		}
		return status == 2;
	}

	public static native boolean resolveResources(Context ctx, String[] resNames, int[] resValues);

	static native int getKeyStatusNative(Context ctx, String keyPackageName);

}
