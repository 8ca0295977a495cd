/*
 * Tests annotation-driven injection by resource name. Each nested class names a layout or
 * preference XML and its fields by "R.type.name" strings. The tests build the activity or fragment
 * and check three things: the injected fields are the same objects the generated R ids find; click
 * listeners are wired to the owner; and a name with no resource fails setup with a
 * Resources.NotFoundException that names it.
 */
package tiny.lib.misc.app.inject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.preference.Preference;
import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fennevio.apps.blacklist.R;
import tiny.lib.misc.annotations.FragmentLayout;
import tiny.lib.misc.annotations.PreferenceBind;
import tiny.lib.misc.annotations.PreferenceLayout;
import tiny.lib.misc.annotations.ViewInject;
import tiny.lib.misc.app.ExActivity;
import tiny.lib.misc.app.ExFragment;
import tiny.lib.misc.app.ExPreferenceActivity;

/**
 * Activities name their layout and views by "R.type.name" strings, which the native library that
 * NativeLoader extracts from the RawData classes resolves.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceInjectorTest {

    /**
     * clicked keeps the last view passed to onClick, so the test can see the injected checkbox's
     * click reach the activity.
     */
    @FragmentLayout(layout = "R.layout.dialog_dunshow")
    public static class NamedActivity extends ExActivity {
        @ViewInject(id = "R.id.cb_dunshow")
        CheckBox box;
        View clicked;

        @Override
        public void onClick(View v) {
            clicked = v;
        }
    }

    /**
     * The id name exists in no resource, so injecting this field must fail during setup.
     */
    @FragmentLayout(layout = "R.layout.dialog_dunshow")
    public static class MissingViewActivity extends ExActivity {
        @ViewInject(id = "R.id.no_such_view_anywhere")
        View missing;
    }

    /**
     * prefsName becomes the SharedPreferences file name, which the preference test reads back.
     */
    @PreferenceLayout(xml = "R.xml.debug_preferences", prefsName = "injector_test")
    public static class NamedPreferences extends ExPreferenceActivity {
        /**
         * The key is given as a string resource name, so the preference is found by that string's
         * value. clickListener makes the activity the preference's click listener.
         */
        @PreferenceBind(key = "R.string.cfgDaemonControl", clickListener = true)
        Preference daemonControl;
        Preference clicked;

        @Override
        public boolean onPreferenceClick(Preference preference) {
            clicked = preference;
            return true;
        }
    }

    /**
     * The same layout and view names as NamedActivity, injected into a fragment's own view.
     */
    @FragmentLayout(layout = "R.layout.dialog_dunshow")
    public static class NamedFragment extends ExFragment {
        @ViewInject(id = "R.id.cb_dunshow")
        CheckBox box;
    }


    @Test
    public void layoutAndViewsComeFromTheirNames() {
        NamedActivity activity = Robolectric.buildActivity(NamedActivity.class).setup().get();

        // assertSame proves the field holds the very view in the layout, not a copy.
        assertSame(activity.findViewById(R.id.cb_dunshow), activity.box);
        assertEquals(R.id.cb_dunshow, activity.box.getId());
        // The content view is the layout's root, and the activity handles the button's clicks.
        assertSame(activity.box.getParent(), activity.contentView);
        activity.box.performClick();
        assertSame(activity.box, activity.clicked);
    }

    @Test
    public void aNameWithoutResourceFailsTheActivity() {
        try {
            // setup runs onCreate, where injection of the unknown name throws.
            Robolectric.buildActivity(MissingViewActivity.class).setup();
            fail("an unknown view name was injected");
        } catch (RuntimeException e) {
            // The failure may arrive wrapped in other exceptions, so the cause chain is walked
            // down to the NotFoundException. If none is in the chain, cause becomes null and the
            // test fails with a NullPointerException.
            Throwable cause = e;
            while (!(cause instanceof Resources.NotFoundException))
                cause = cause.getCause();
            // The message must carry the unresolved name as written in the annotation.
            assertTrue(cause.getMessage().contains("R.id.no_such_view_anywhere"));
        }
    }

    @Test
    public void preferenceScreenAndPreferencesComeFromTheirNames() {
        NamedPreferences activity = Robolectric.buildActivity(NamedPreferences.class).setup().get();

        // The preference key is the string resource's value, not its name.
        String key = activity.getString(R.string.cfgDaemonControl);
        assertSame(activity.findPreference(key), activity.daemonControl);
        assertEquals("injector_test", activity.getPreferenceManager().getSharedPreferencesName());
        // Calls the wired listener directly instead of clicking on a screen.
        activity.daemonControl.getOnPreferenceClickListener().onPreferenceClick(activity.daemonControl);
        assertSame(activity.daemonControl, activity.clicked);
    }

    @Test
    public void fragmentViewAndFieldsComeFromTheirNames() {
        ExActivity activity = Robolectric.buildActivity(ExActivity.class).setup().get();
        NamedFragment fragment = new NamedFragment();
        // The fragment goes into the activity's content container. executePendingTransactions runs
        // the commit now, so the fragment's view exists before the assertion.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        activity.getSupportFragmentManager().executePendingTransactions();

        assertSame(fragment.getView().findViewById(R.id.cb_dunshow), fragment.box);
    }
}
