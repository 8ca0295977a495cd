/*
 * Declares a separate activity class with all behavior inherited from LauncherAliasActivity.
 */
package fennevio.apps.blacklist.ui.hidden;

import fennevio.apps.blacklist.ui.base.LauncherAliasActivity;

public class FakeActivity4 extends LauncherAliasActivity {
}
