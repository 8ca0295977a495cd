/*
 * Holds one launcher alias: the activity class to enable or disable, plus the icon and label
 * resources shown for it.
 */
package fennevio.apps.blacklist.ui.base;

public class ActivityEntry {
	public Class<? extends LauncherAliasActivity> activityClass;
	public int iconRes;
	public int labelRes;

	public ActivityEntry(Class<? extends LauncherAliasActivity> activityClass, final int iconRes, final int labelRes) {
		this.activityClass = activityClass;
		this.iconRes = iconRes;
		this.labelRes = labelRes;
	}
}
