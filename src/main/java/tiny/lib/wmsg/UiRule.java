/*
 * Script "ui" function that evaluates its positional argument array only while showing and returns
 * that result. During preload it returns false without evaluating anything.
 */
package tiny.lib.wmsg;

import tiny.lib.wmsg.script.BuiltinFunction;
import tiny.lib.wmsg.script.JsonTable;
import tiny.lib.wmsg.script.ScriptScope;

class UiRule extends BuiltinFunction {
    final AbsWebMessage owner;

    UiRule(AbsWebMessage owner, String... names) {
        super(names);
        this.owner = owner;
    }

    @Override
    public Object call(final ScriptScope context, final JsonTable args) {
        return ((Boolean) context.getVar("showing")).booleanValue() ? args.getArray().get() : false;
    }
}
