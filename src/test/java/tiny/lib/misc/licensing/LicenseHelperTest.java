package tiny.lib.misc.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tiny.lib.misc.AppContext;
import tiny.lib.misc.utils.RawDataFactory;
import tiny.lib.misc.utils.TinymiscBase;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LicenseHelperTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        AppContext.register(TinymiscBase.class, RawDataFactory.class);
    }

    /** Runs the key check that getStatus queued on the "key-processing-th" thread. */
    private static void runKeyCheck() {
        shadowOf(LicenseHelper.handler.getLooper()).idle();
    }

    @Test
    public void notLicensedOnAFreshInstallNorOnceTheKeyIsChecked() {
        assertFalse(LicenseHelper.isLicensed());
        runKeyCheck();
        assertFalse(LicenseHelper.isLicensed());

        // A key application alone only opens the grace period: the native key check has the last word.
        PackageInfo key = new PackageInfo();
        key.packageName = LicenseHelper.getKeyName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(key);
        LicenseHelper.resetCache();
        LicenseHelper.getStatus();
        runKeyCheck();

        assertEquals(0, LicenseHelper.getStatus());
        assertFalse(LicenseHelper.isLicensed());
    }
}
