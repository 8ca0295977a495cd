/*
 * Tests that PrefsHelper getters return their defaults until a value is set. It then checks that
 * values set through one instance are read back by a new instance using the same prefs file name.
 */
package tiny.lib.misc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fennevio.apps.blacklist.R;

@RunWith(RobolectricTestRunner.class)
public class PrefsHelperTest {

    /**
     * getPrefsName picks the SharedPreferences file, so this test uses a file of its own.
     */
    static class Prefs extends PrefsHelper {
        Prefs(Context context) {
            super(context);
        }

        @Override
        public String getPrefsName() {
            return "prefs_helper_test";
        }
    }

    @Test
    public void valuesFallBackToTheirResourceDefaultsUntilSet() {
        Prefs prefs = new Prefs(RuntimeEnvironment.getApplication());
        // getBoolean2 takes its default as a bool resource id, while getInt2 is given 0 here.
        assertTrue(prefs.getBoolean2(R.string.cfg_clear_numbers, R.bool.def_true));
        assertEquals(0, prefs.getInt2(R.string.cfg_log_filter_flags, 0));

        prefs.setBoolean(R.string.cfg_clear_numbers, false);
        prefs.setInt(R.string.cfg_log_filter_flags, 3);

        // A second instance shows the values were stored in the prefs file and were not just held
        // by the first object.
        Prefs reread = new Prefs(RuntimeEnvironment.getApplication());
        assertFalse(reread.getBoolean2(R.string.cfg_clear_numbers, R.bool.def_true));
        assertEquals(3, reread.getInt2(R.string.cfg_log_filter_flags, 0));
    }
}
