/*
 * Hosts VersionsWarningFragment as the screen's only content, titled from the versions dialog
 * string.
 */
package tiny.lib.phone.utils;

import android.os.Bundle;

import tiny.lib.misc.annotations.FragmentLayout;
import tiny.lib.misc.app.ExActivity;
import tiny.lib.phone.daemon.Ids;
import tiny.lib.phone.daemon.Strings;

@FragmentLayout(layout = "R.layout.versions_activity")
public class VersionsActivity extends ExActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(Strings.versions_dlg_title);
		
		getSupportFragmentManager().beginTransaction().
				replace(Ids.content, new VersionsWarningFragment()).commit();
	}
	
	/**
	 * Back is swallowed, so the screen closes only when the fragment finishes it or the left
	 * button finishes all activities.
	 */
	@Override
	public void onBackPressed() {
		/*
		 * Do nothing. Protection against back button.
		 */
	}
	
	
}
