/*
 * Read-only script value that looks up the host package's version name from the package manager on
 * each read. It returns an empty string when the package cannot be found.
 */
package tiny.lib.wmsg;

import android.content.pm.PackageManager;

import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;
import tiny.lib.wmsg.script.ReadOnlyValue;

class VersionNameProvider extends ReadOnlyValue {
    final AbsWebMessage owner;

    VersionNameProvider(final AbsWebMessage owner) {
        this.owner = owner;
    }

    @Override
    public Object get() {
        String versionName = "";
        try {
            versionName =
                    AppContext.getPackageManager().getPackageInfo(AppContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.exception("Error", e);
        }

        return versionName;
    }
}
