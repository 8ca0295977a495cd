/*
 * Opens the contacts picker with the three createIntent flags, reaches the fragment at tab 0
 * through the private pagerAdapter field, clicks its fourth row and expects the activity to finish
 * with RESULT_OK and a picked_types extra holding only 5. The click at position 3 returns the code
 * 5, not the row position.
 */
package fennevio.apps.blacklist.ui.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import fennevio.apps.blacklist.BlacklistApp;
import fennevio.apps.blacklist.ui.ContactsPickerActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tiny.lib.misc.app.TabPagerBase;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = BlacklistApp.class)
public class ContactsPickerFragmentTest {

	@Test
	public void singlePickOfSpecialTypeReturnsItsCode() throws Exception {
		Intent intent = ContactsPickerActivity.createIntent(RuntimeEnvironment.getApplication(), false, true, false);
		ContactsPickerActivity activity = Robolectric.buildActivity(ContactsPickerActivity.class, intent).setup().get();
		// pagerAdapter is private, so it is read by reflection.
		Field pager = ContactsPickerActivity.class.getDeclaredField("pagerAdapter");
		pager.setAccessible(true);
		ContactsPickerFragment special = (ContactsPickerFragment) ((TabPagerBase) pager.get(activity)).findItem(0);
		shadowOf(Looper.getMainLooper()).idle();

		// Rows: everyone, in contacts, not in contacts, restricted, ...
		special.onListItemClick(special.getListView(), null, 3, 3);
		// Polls up to 100 times at 50 ms (about 5 seconds), running the posted main-looper work
		// each round until the activity finishes.
		for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertArrayEquals(new int[] { 5 }, shadowOf(activity).getResultIntent().getIntArrayExtra("picked_types"));
	}
}
