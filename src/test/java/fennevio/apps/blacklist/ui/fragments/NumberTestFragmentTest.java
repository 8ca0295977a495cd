/*
 * Opens the number test activity with a number, takes the CallTestFragment at tab 0 through the
 * private pagerAdapter field, and waits until its result adapter has one row for each cached
 * profile. It then checks that the number field was filled in and that the first row is checked.
 */
package fennevio.apps.blacklist.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import fennevio.apps.blacklist.BlacklistApp;
import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.ui.NumberTestActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tiny.lib.misc.app.ExArrayAdapter;
import tiny.lib.misc.app.ExTabPagerAdapter;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = BlacklistApp.class)
public class NumberTestFragmentTest {

	@Test
	public void initialNumberIsTestedAgainstEveryProfile() throws Exception {
		NumberTestActivity activity = Robolectric.buildActivity(NumberTestActivity.class,
				NumberTestActivity.createIntent("5551234")).setup().get();

		Field pager = NumberTestActivity.class.getDeclaredField("pagerAdapter");
		pager.setAccessible(true);
		CallTestFragment call = (CallTestFragment) ((ExTabPagerAdapter) pager.get(activity)).getFragment(0);

		// The number of cached profiles is the result count the test waits for.
		int profiles = BlacklistDao.getInstance().profileCache.getAll().size();
		ExArrayAdapter<?> results = call.resultAdapter;
		// Polls up to 100 times at 50 ms, idling the looper each round, and stops as soon as every
		// profile has a result.
		for (int i = 0; i < 100 && results.getCount() < profiles; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertEquals("5551234", call.contactEdit.getText().toString());
		assertEquals(profiles, results.getCount());
		// The first result (the active profile) is shown expanded.
		assertTrue(results.isCheckedAt(0));
	}
}
