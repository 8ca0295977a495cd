/*
 * Top-level "message" check that gates a script on its stored row. The id must match the row's
 * messageId, "req" must be truthy and every "preload" entry must be truthy. While showing, every
 * "ui" entry must also be truthy and the attempt is recorded. During preload, passing the gates is
 * enough.
 */
package tiny.lib.wmsg;

import java.util.List;

import tiny.lib.wmsg.script.BuiltinFunction;
import tiny.lib.wmsg.script.JsonTable;
import tiny.lib.wmsg.script.Operators;
import tiny.lib.wmsg.script.ScriptScope;

class MessageRule extends BuiltinFunction {
    final AbsWebMessage owner;

    MessageRule(AbsWebMessage owner, String... names) {
        super(names);
        this.owner = owner;
    }

    @Override
    public Object call(ScriptScope context, JsonTable args) {
        // A missing id, or any id other than the row's (42 against a row for 41), fails the check
        // below.
        final Number id = (Number) args.get("id");
        final WebMessageStore store = (WebMessageStore) context.getVar("store");
        boolean result = false;

        if (store == null) {
            return false;
        }

        if (id == null || id.longValue() != ((WebMessageStore) context.getVar("store")).messageId) {
            // message id does not match the stored message
            return false;
        }

        if (!Operators.isTruthy(args.get("req"))) {
            // basic request unmet
            return false;
        }

        final List<Object> preloadRules = (List) args.get("preload");
        if (!Operators.allTruthy(preloadRules)) {
            // preloaded request failed
            return false;
        }

        if ((Boolean) context.getVar("showing")) {
            final List<Object> ui = (List) args.get("ui");
            result = Operators.allTruthy(ui);

            // The show is recorded and saved even when a ui entry fails, so repeat and interval
            // count attempts rather than successful displays.
            store.lastShow = System.currentTimeMillis();
            store.showCount++;
            store.save();
        } else {
            result = true;
        }

        return result;
    }
}
