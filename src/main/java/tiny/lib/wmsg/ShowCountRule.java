/*
 * A "count" of 0, or a missing count, means unlimited shows. Otherwise the check passes while
 * showCount is below count: count 3 passes at showCount 0, 1 and 2, which is three shows.
 */
package tiny.lib.wmsg;

import tiny.lib.wmsg.script.BuiltinFunction;
import tiny.lib.wmsg.script.JsonTable;
import tiny.lib.wmsg.script.ScriptScope;

/**
 * repeat Rule checks number of "show" attempts
 */
class ShowCountRule extends BuiltinFunction {
    final AbsWebMessage owner;

    ShowCountRule(AbsWebMessage owner, String... names) {
        super(names);
        this.owner = owner;
    }

    @Override
    public Object call(final ScriptScope context, final JsonTable args) {
        int interval = args.getOrDefault("count", 0);
        return interval == 0
                || ((WebMessageStore) context.getVar("store")).showCount < interval;
    }
}
