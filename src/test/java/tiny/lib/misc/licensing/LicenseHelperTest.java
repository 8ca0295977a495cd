package tiny.lib.misc.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class LicenseHelperTest {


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
