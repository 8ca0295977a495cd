/*
 * Script function that passes its first positional argument, or null, to the owner's buyInApp and
 * always reports true.
 */
package tiny.lib.wmsg;

import tiny.lib.wmsg.script.BuiltinFunction;
import tiny.lib.wmsg.script.JsonTable;
import tiny.lib.wmsg.script.ScriptScope;

class BuyInAppRule extends BuiltinFunction {
    final SimpleWebMessage owner;

    BuyInAppRule(final SimpleWebMessage owner, final String... names) {
        super(names);
        this.owner = owner;
    }

    @Override
    public Object call(final ScriptScope context, final JsonTable args) {
        final String receiverName = args.getItemOrDefault(0, null);

        owner.buyInApp(receiverName);

        return true;
    }
}
