/*
 * Opens DaemonOptionsActivity, finds its fragment in R.id.content and checks that setting the
 * use-defaults preference alone disables the RIL and phone option preferences, and that clearing
 * it enables them again. No click is needed, only setChecked.
 */
package fennevio.apps.blacklist.ui.fragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import fennevio.apps.blacklist.BlacklistApp;
import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.ui.DaemonOptionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = BlacklistApp.class)
public class DaemonOptionsFragmentTest {

	@Test
	public void useDefaultsDisablesTheOptionLists() {
		DaemonOptionsActivity activity = Robolectric.buildActivity(DaemonOptionsActivity.class).setup().get();
		// Idles the looper so the fragment is attached before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		DaemonOptionsFragment fragment = (DaemonOptionsFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.content);

		fragment.prefUseDefaults.setChecked(true);
		assertFalse(fragment.prefRilOptions.isEnabled());
		assertFalse(fragment.prefPhoneOptions.isEnabled());

		fragment.prefUseDefaults.setChecked(false);
		assertTrue(fragment.prefRilOptions.isEnabled());
		assertTrue(fragment.prefPhoneOptions.isEnabled());
	}
}
