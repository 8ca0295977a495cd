/*
 * Declares a separate activity class whose behavior all comes from LauncherAliasActivity; onCreate
 * only passes its saved state to the superclass.
 */
package fennevio.apps.blacklist.ui.hidden;

import android.os.Bundle;

import fennevio.apps.blacklist.ui.base.LauncherAliasActivity;

public class FakeActivity1 extends LauncherAliasActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}
}
