package tiny.lib.misc.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

import tiny.lib.misc.AppContext;

/**
 * Utility class to run android market from your code
 */
public class MarketUtils {

	/**
	 * open market page for specified app
	 *
	 * @param fromActivity activity where we arefrom. if null, AppContext will be used for activity starting
	 * @param appToShow application we gonna look for
	 */
	public static void openMarketPage(Activity fromActivity, String appToShow) {
		// A web URL, so a browser can show the page when no store app handles market links.
		Uri u = Uri.parse("https://market.android.com/details?id=" + appToShow + "&feature=search_result");
		Intent i = new Intent(Intent.ACTION_VIEW, u);
		if (fromActivity == null) {
			// If we are starting from non-activity we have to create new task
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// if activity is not null, then we start from it, otherwise from AppContext
		final Context con = fromActivity == null ? AppContext.getContext() : fromActivity;
		// start from appropriate context
		con.startActivity(i);
	}

	/**
	 * open market page for specified app
	 *
	 * @param appToShow application we gonna look for
	 */
	public static void openMarketPage(String appToShow) {
		openMarketPage(null, appToShow);
	}

	/**
	 * open market for specified app, falling back to the market web page
	 *
	 * @param fromActivity activity to start from, or null to use AppContext
	 * @param appToShow app id for market commands
	 */
	public static void openMarket(Activity fromActivity, String appToShow) {
		// The market scheme resolves only if an installed app handles it.
		Uri u = Uri.parse("market://details?id=" + appToShow);
		Intent i = new Intent(Intent.ACTION_VIEW, u);
		if (fromActivity == null) {
			// If we are starting from non-activity we have to create new task
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// if activity is not null, then we start from it, otherwise from AppContext
		final Context con = fromActivity == null ? AppContext.getContext() : fromActivity;
		// Checking first avoids an ActivityNotFoundException from startActivity when nothing
		// handles the intent.
		if (canHandle(i)) {
			// viable to run market from device
			con.startActivity(i);
		} else {
			// no activity on this device handles market links
			openMarketPage(fromActivity, appToShow);
		}
	}

	/**
	 * open market for specified app, falling back to the market web page
	 *
	 * @param appToShow app id for market commands
	 */
	public static void openMarket(String appToShow) {
		openMarket(null, appToShow);
	}

	/**
	 * Checks if the given intent can be fulfilled on this device.
	 *
	 * @param checkIntent intent to check
	 * @return true if the intent can be fulfilled.
	 */
	public static boolean canHandle(Intent checkIntent) {
		// Only enabled and exported activities count. An empty result, or only disabled or
		// unexported ones, gives false.
		final PackageManager manager = AppContext.getPackageManager();
		final List<ResolveInfo> activities =
				manager.queryIntentActivities(checkIntent, PackageManager.MATCH_DEFAULT_ONLY);
		boolean result = false;
		for (final ResolveInfo activity : activities) {
			// The loop keeps scanning; the result is true if any activity qualifies.
			result |= (activity.activityInfo.enabled && activity.activityInfo.exported);
		}
		return result;
	}

	/**
	 * Creates an activity intent.
	 *
	 * @param activityClass The class of the activity.
	 * @return newly created activity intent.
	 */
	public static Intent intentFor(Class<?> activityClass) {
		// The target is the class returned by AppContext.resolveClass, not necessarily
		// activityClass itself.
		Intent intent = new Intent(AppContext.getContext(),
				AppContext.resolveClass(activityClass));
		return intent;
	}

}
