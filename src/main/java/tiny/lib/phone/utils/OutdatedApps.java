/*
 * Checks a fixed table of package names against minimum version codes and reports installed
 * packages that fall below their minimum; openVersionsIfOutdated starts VersionsActivity when at
 * least one does. The static block fills the table once at class load, and both checks query the
 * package manager again on every call.
 */
package tiny.lib.phone.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tiny.lib.misc.AppContext;
import tiny.lib.misc.utils.MarketUtils;

public class OutdatedApps {
    private static Map<String, Integer> versionRequirements = new HashMap<String, Integer>();

    // packs a four-part version into a single version code
    private static int encodeVersion(int major, int minor, int build, int revision) {
        // Example: (2, 2, 0, 0) gives 2*10000000 + 2*10000 = 20020000, which is compared directly
        // with PackageInfo.versionCode.
        return revision + (build * 1000) + (minor * 10000) + (major * 10000000);
    }

    static {
        versionRequirements.put("fennevio.apps.rootcallblocker.pro", encodeVersion(2, 2, 0, 0));
        versionRequirements.put("fennevio.apps.rootcallblocker.beta", encodeVersion(2, 2, 0, 0));
        versionRequirements.put("fennevio.apps.ussd.widget.lite", encodeVersion(1, 4, 0, 0));
        versionRequirements.put("fennevio.apps.ussd.widget.pro", encodeVersion(1, 4, 0, 0));
        versionRequirements.put("fennevio.apps.vibralert.lite", encodeVersion(1, 6, 0, 0));
        versionRequirements.put("fennevio.apps.vibralert.pro", encodeVersion(1, 6, 0, 0));
        versionRequirements.put("fennevio.apps.security.firewall", encodeVersion(1, 2, 0, 0));
        versionRequirements.put("fennevio.apps.blacklist", encodeVersion(1, 7, 0, 0));
    }



    public static List<PackageInfo> getOutdatedPackages() {
        List<PackageInfo> pis = null;
        // A package that is not installed makes getPackageInfo throw, and the empty catch turns
        // that into a skip; entries whose applicationInfo is null are skipped too.
        for (String p : versionRequirements.keySet()) {
            try {
                PackageInfo pi = AppContext.getPackageManager().getPackageInfo(p, 0);
                if (pi != null && pi.versionCode < versionRequirements.get(p) && pi.applicationInfo != null) {
                    // Allocated only on the first hit, so when nothing is outdated the shared
                    // immutable empty list is returned; result order follows HashMap iteration and
                    // is unspecified.
                    if (pis == null) pis = new ArrayList<PackageInfo>();
                    pis.add(pi);
                }
            } catch (Exception e) {
            }
        }
        return pis == null ? Collections.<PackageInfo>emptyList() : pis;
    }

    public static boolean hasOutdatedPackages() {
        for (String p : versionRequirements.keySet()) {
            try {
                PackageInfo pi = AppContext.getPackageManager().getPackageInfo(p, 0);
                // Same test as getOutdatedPackages, but it returns at the first outdated package
                // found.
                if (pi != null && pi.versionCode < versionRequirements.get(p) && pi.applicationInfo != null)
                    return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    public static void openVersionsIfOutdated(Context context) {
        if (hasOutdatedPackages()) {
            context.startActivity(MarketUtils.intentFor(VersionsActivity.class));
        }
    }

}
