/*
 * Read-only script value giving the host application's package name, the same name that
 * SimpleWebMessage appends to its base URL.
 */
package tiny.lib.wmsg;

import tiny.lib.misc.AppContext;
import tiny.lib.wmsg.script.ReadOnlyValue;

class PackageNameProvider extends ReadOnlyValue {
    final AbsWebMessage owner;

    PackageNameProvider(final AbsWebMessage owner) {
        this.owner = owner;
    }

    @Override
    public Object get() {
        return AppContext.getPackageName();
    }
}
