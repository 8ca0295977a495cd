package tiny.lib.misc.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

import tiny.lib.misc.AppContext;

/**
 * The Class AppUtils.
 */
public class AppUtils {

	/**
	 * Checks if is service running.
	 *
	 * @param clazz the clazz
	 * @return true, if is service running
	 */
	@SuppressWarnings("rawtypes")
	public static boolean isServiceRunning(Context context, Class clazz) {
		// Matches by the fully qualified class name.
		return isServiceRunningByName(context, clazz.getName());
	}	
	
	/**
	 * Checks if is service running by name.
	 *
	 * @param serviceClassName the service class name
	 * @return true, if is service running by name
	 */
	public static boolean isServiceRunningByName(Context context, String serviceClassName) {
		boolean result = false;
		
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE requests every running service, with no cap.
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
		String packageName = context.getPackageName();
		
		for (ActivityManager.RunningServiceInfo service : services) {
			// Only services in this app's own package count.
			if (packageName.equals(service.service.getPackageName()) && serviceClassName.equals(service.service.getClassName())) {
				result = true;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Gets the version string.
	 *
	 * @param format "%s" or prefix
	 * @return the version string
	 */
	public static String getVersionString(String format) {
		String result = null;
		
		Context context = AppContext.getContext();
		
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// E.g. versionName "1.2" and versionCode 34 give "1.2 rev 34".
			result = pInfo.versionName + " rev " + pInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			// A failed lookup yields "unknown" rather than null, and format is still applied
			// afterwards.
			result = "unknown";
		}
		
		if (format != null) {
			// A format containing %s gets the version substituted. Any other format becomes a
			// prefix joined by a space, e.g. "Version" gives "Version 1.2 rev 34".
			if (format.contains("%s")) {
				result = String.format(format, result);
			} else {
				result = format + " " + result;
			}
		}
		
		return result;		
	}
	
	/**
	 * Gets the app name.
	 *
	 * @return the app name
	 */
	public static String getAppName() {
		CharSequence result = null;
		Context context = AppContext.getContext();
		
		try {
			final PackageManager pm = context.getPackageManager();
			ApplicationInfo ai;			
			ai = pm.getPackageInfo(context.getPackageName(), 0).applicationInfo;			
			result = ai.loadLabel(pm);
		} catch (Exception e) {
			e.printStackTrace();			
		}		
		
		// Falls back to "unknown" when the label cannot be loaded.
		return result != null ? result.toString() : "unknown";		
	}
}
