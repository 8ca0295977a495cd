/*
 * Script "showMarket" function that opens the market page for its "package" argument through
 * MarketUtils. It does nothing for a null or empty name. It always returns true, so it never fails
 * the rule list around it.
 */
package tiny.lib.wmsg;

import tiny.lib.misc.utils.MarketUtils;
import tiny.lib.misc.utils.StringUtils;
import tiny.lib.wmsg.script.BuiltinFunction;
import tiny.lib.wmsg.script.JsonTable;
import tiny.lib.wmsg.script.ScriptScope;

class ShowMarketRule extends BuiltinFunction {
    final SimpleWebMessage owner;

    ShowMarketRule(final SimpleWebMessage owner, final String... names) {
        super(names);
        this.owner = owner;
    }

    @Override
    public Object call(final ScriptScope context, final JsonTable args) {
        final String packageName = (String) args.get("package");
        if (StringUtils.isNotEmpty(packageName)) {
            MarketUtils.openMarketPage(packageName);
        }

        return true;
    }
}
