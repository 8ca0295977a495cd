/*
 * Tests the ProfileChangeDialog activity. open() waits for its adapter. Picking the last profile
 * row makes it the active profile and finishes the dialog. Clicking row 1 flips the service
 * setting, starts a service with action config_changed, and also finishes.
 */
package fennevio.apps.blacklist.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import fennevio.apps.blacklist.BlacklistApp;
import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.profile.ProfileWithEntries;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = BlacklistApp.class)
public class ProfileChangeDialogTest {

	/**
	 * Polls up to 100 times at 50 ms while the adapter is null, then idles once more so that work
	 * posted when the adapter arrived has run too.
	 */
	private ProfileChangeDialog open() throws Exception {
		ProfileChangeDialog dialog = Robolectric.buildActivity(ProfileChangeDialog.class,
				ProfileChangeDialog.createIntent()).setup().get();
		for (int i = 0; i < 100 && dialog.adapter == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void pickingProfileActivatesIt() throws Exception {
		// Schedules are turned off before picking a profile.
		Config.setSchedulesEnabled(false);
		ProfileChangeDialog dialog = open();
		ListView list = dialog.getListView();
		int last = dialog.adapter.getCount() - 1;
		ProfileWithEntries picked = dialog.adapter.getItem(last);

		// List positions count header views first, so the adapter index is shifted by the header
		// count. For example, with one header and a last index of 3, position 4 is clicked.
		list.performItemClick(null, list.getHeaderViewsCount() + last, 0);

		assertEquals(picked.profile._id, Config.getActiveProfileId());
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void serviceRowTogglesService() throws Exception {
		boolean enabled = Config.isServiceEnabled();
		ProfileChangeDialog dialog = open();

		// Position 1 is a raw list position, header views included, and here it is the service
		// row.
		dialog.getListView().performItemClick(null, 1, 0);

		assertEquals(!enabled, Config.isServiceEnabled());
		assertEquals("config_changed",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
		assertTrue(dialog.isFinishing());
	}
}
