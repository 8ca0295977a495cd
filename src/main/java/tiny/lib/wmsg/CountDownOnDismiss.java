/*
 * Counts down the owner's latch when a dialog is dismissed, so a thread waiting on that latch can
 * continue.
 */
package tiny.lib.wmsg;

import android.content.DialogInterface;

class CountDownOnDismiss implements DialogInterface.OnDismissListener {

  private final DialogRunnable owner;

  CountDownOnDismiss(DialogRunnable owner) {
    this.owner = owner;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    owner.latch.countDown();
  }
}
