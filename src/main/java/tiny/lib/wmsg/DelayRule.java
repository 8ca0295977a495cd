/*
 * Passes once more than "delta" milliseconds have passed since the store's lastShow. A missing
 * delta counts as 0, so a row never shown (lastShow 0) always passes.
 */
package tiny.lib.wmsg;

import tiny.lib.wmsg.script.BuiltinFunction;
import tiny.lib.wmsg.script.JsonTable;
import tiny.lib.wmsg.script.ScriptScope;

/**
 * interval Rule checks time passed
 */
class DelayRule extends BuiltinFunction {
    final AbsWebMessage owner;

    DelayRule(AbsWebMessage owner, String... names) {
        super(names);
        this.owner = owner;
    }

    @Override
    public Object call(ScriptScope context, JsonTable args) {
        final Number delta = args.getOrDefault("delta", 0l);
        return System.currentTimeMillis() - ((WebMessageStore) context.getVar("store")).lastShow >
                delta.longValue();
    }
}
