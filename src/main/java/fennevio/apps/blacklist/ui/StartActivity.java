/*
 * Launcher entry activity with no behaviour beyond what LauncherAliasActivity provides.
 */
package fennevio.apps.blacklist.ui;

import fennevio.apps.blacklist.ui.base.LauncherAliasActivity;

public class StartActivity extends LauncherAliasActivity {
}
