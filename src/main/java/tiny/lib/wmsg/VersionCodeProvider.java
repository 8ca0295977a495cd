/*
 * Read-only script value that looks up the host package's version code from the package manager on
 * each read. It returns 0 when the package cannot be found.
 */
package tiny.lib.wmsg;

import android.content.pm.PackageManager;

import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;
import tiny.lib.wmsg.script.ReadOnlyValue;

class VersionCodeProvider extends ReadOnlyValue {
    final AbsWebMessage owner;

    VersionCodeProvider(final AbsWebMessage owner) {
        this.owner = owner;
    }

    @Override
    public Object get() {
        int versionCode = 0;
        try {
            versionCode =
                    AppContext.getPackageManager().getPackageInfo(AppContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.exception("Error", e);
        }

        return versionCode;
    }
}
