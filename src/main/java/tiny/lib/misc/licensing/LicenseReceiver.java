package tiny.lib.misc.licensing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On a licence broadcast or a package change, drops the cached key state and checks again.
 */
class LicenseReceiver extends BroadcastReceiver {
    private final LicenseHandler handler;

    LicenseReceiver(LicenseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LicenseHelper.resetCache();
        handler.sendEmptyMessage(512);
    }
}
