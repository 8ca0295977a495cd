/*
 * Read-only script value reporting whether the host app's BuildConfig marks a debug build.
 */
package tiny.lib.wmsg;

import tiny.lib.wmsg.script.ReadOnlyValue;

class DebugProvider extends ReadOnlyValue {
    final AbsWebMessage owner;

    DebugProvider(final AbsWebMessage owner) {
        this.owner = owner;
    }

    @Override
    public Object get() {
        return owner.isDebug();
    }
}
