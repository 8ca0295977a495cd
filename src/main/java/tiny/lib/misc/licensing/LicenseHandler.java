/*
 * Runs license status checks on a background looper and refreshes them when relevant broadcasts
 * arrive. The constructor registers one receiver for two filters: one for the key-name action and
 * the app's license action, the other for package added, replaced and removed events.
 * handleMessage, on message code 512, stores a new status and check time in LicenseHelper's static
 * keyStatus and lastCheckTime fields, which LicenseHelper.getStatus reads on the caller's thread.
 */
package tiny.lib.misc.licensing;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import tiny.lib.misc.AppContext;

class LicenseHandler extends Handler {

  /**
   * One receiver instance, built with this handler, is shared by both filter registrations.
   */
  private BroadcastReceiver receiver = new LicenseReceiver(this);

  public LicenseHandler(Looper looper) {
    super(looper);
    IntentFilter filter = new IntentFilter(LicenseHelper.getKeyName());
    filter.addAction(AppContext.getLicenseAction());
    AppContext.registerAppReceiver(receiver, filter);

    // Package events carry a "package:" data URI, so they need the data scheme and go in a filter
    // of their own.
    IntentFilter filter2 = new IntentFilter();
    filter2.addCategory("android.intent.category.DEFAULT");
    filter2.addDataScheme("package");
    filter2.addAction("android.intent.action.PACKAGE_ADDED");
    filter2.addAction("android.intent.action.PACKAGE_REPLACED");
    filter2.addAction("android.intent.action.PACKAGE_REMOVED");
    AppContext.registerAppReceiver(receiver, filter2);
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
    case 512:
      // The self checker is used when the mode is anything but KeyLicensed and a checker is set;
      // otherwise the native check is asked about the key package name.
      if (LicenseHelper.licenseMode != LicenseMode.KeyLicensed && LicenseHelper.selfLicenseChecker != null) {
        LicenseHelper.keyStatus = LicenseHelper.selfLicenseChecker.getStatus();
      } else {
        LicenseHelper.keyStatus = LicenseHelper.getKeyStatusNative(AppContext.getAppContext(),
            LicenseHelper.getKeyName());
      }

      LicenseHelper.lastCheckTime = SystemClock.elapsedRealtime();
      // Stamping the time first lets getStatus skip new requests for 15 seconds, and dropping
      // queued 512 messages means a burst of requests ends after this single check.
      removeMessages(512);
      break;

    default:
      super.handleMessage(msg);
      break;
    }
  }

}
