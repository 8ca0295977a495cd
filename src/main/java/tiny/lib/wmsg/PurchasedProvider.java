/*
 * Read-only script value "$purchased" that asks the SimpleWebMessage subclass for the purchase
 * state on every read.
 */
package tiny.lib.wmsg;

import tiny.lib.wmsg.script.ReadOnlyValue;

class PurchasedProvider extends ReadOnlyValue {
    final SimpleWebMessage owner;

    PurchasedProvider(final SimpleWebMessage owner) {
        this.owner = owner;
    }

    @Override
    public Object get() {
        return owner.isPurchased();
    }
}
