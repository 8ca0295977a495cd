package tiny.lib.phone.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tiny.lib.phone.daemon.Ids;
import tiny.lib.ui.R;

/**
 * Checks that an installed sibling app below the required version is reported and leads to the
 * versions screen. install fakes a package in Robolectric's package manager, and
 * openVersionsIfOutdated on a plain activity must start VersionsActivity. The test then builds
 * that activity from the captured intent and looks for the old version in its list and the title
 * in its window.
 */
@RunWith(RobolectricTestRunner.class)
public class OutdatedAppsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private void install(String packageName, int versionCode, String versionName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.versionName = versionName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Label shown for the package, the same for both installs.
        info.applicationInfo.nonLocalizedLabel = "VibrAlert";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void outdatedSiblingOpensTheVersionsScreen() {
        // At version code 10060000 ("1.6") the package is not listed as outdated.
        install("fennevio.apps.vibralert.lite", 10060000, "1.6");
        assertFalse(OutdatedApps.getOutdatedPackages().toString().contains("vibralert"));

        // Installing the same package name again at 10050000 ("1.5") replaces the first and makes
        // it outdated.
        install("fennevio.apps.vibralert.lite", 10050000, "1.5");
        assertTrue(OutdatedApps.hasOutdatedPackages());
        // the app's home screen checks at start
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        OutdatedApps.openVersionsIfOutdated(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(VersionsActivity.class.getName(), intent.getComponent().getClassName());

        // Built from the captured intent, as the app would open it.
        VersionsActivity activity = Robolectric.buildActivity(VersionsActivity.class, intent).setup().get();
        ViewGroup list = activity.findViewById(R.id.appsList);
        boolean listed = false;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row of appsList shows a version name in text2; one row with "1.5" is enough.
            listed |= "1.5".equals(((TextView) list.getChildAt(i).findViewById(Ids.text2)).getText().toString());
        }
        assertTrue(listed);
        ArrayList<View> title = new ArrayList<>();
        // The activity's title must appear as text somewhere in its window, not only be set.
        activity.getWindow().getDecorView().findViewsWithText(title, activity.getTitle(), View.FIND_VIEWS_WITH_TEXT);
        assertFalse(title.isEmpty());
    }
}
