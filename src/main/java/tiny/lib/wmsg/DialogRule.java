/*
 * Script "dialog" function that collects a title, text, two title images and up to three buttons.
 * It queues a DialogRunnable on the UI thread and then blocks the script thread until the dialog
 * is dismissed or fails to appear. A single-count latch passed into the runnable is the only link
 * back. The rule returns true whatever the user chooses.
 */
package tiny.lib.wmsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;
import tiny.lib.wmsg.script.BuiltinFunction;
import tiny.lib.wmsg.script.JsonTable;
import tiny.lib.wmsg.script.ScriptScope;

class DialogRule extends BuiltinFunction {
    final SimpleWebMessage owner;

    DialogRule(final SimpleWebMessage owner, final String... names) {
        super(names);
        this.owner = owner;
    }

    @Override
    public Object call(final ScriptScope context, final JsonTable args) {
        final CharSequence title = (CharSequence) args.get("title");
        final CharSequence text = (CharSequence) args.get("text");
        final FileMessage iconTitleLeft = new FileMessage(args.get("image_title_left"));
        final FileMessage iconTitleRight = new FileMessage(args.get("image_title_right"));
        // A missing "buttons" entry defaults to an empty map, which gives a dialog with no
        // buttons.
        final Map buttons = args.getOrDefault("buttons", new HashMap());
        final ArrayList<TextMessage> textMessages = new ArrayList<TextMessage>();
        // Present buttons are appended in positive, negative, neutral order; absent ones are
        // skipped.
        if (buttons.get("positive") != null) {
            textMessages.add(new TextMessage(buttons.get("positive")));
        }

        if (buttons.get("negative") != null) {
            textMessages.add(new TextMessage(buttons.get("negative")));
        }

        if (buttons.get("neutral") != null) {
            textMessages.add(new TextMessage(buttons.get("neutral")));
        }

        // Counted down exactly once: by the dismiss listener, or directly when showDialog returns
        // null.
        final CountDownLatch latch = new CountDownLatch(1);
        AppContext.runOnUiThread(new DialogRunnable(this, title, text, iconTitleLeft, iconTitleRight, textMessages, latch));
        try {
            // An interrupt only logs, and the rule still returns true.
            latch.await();
        } catch (InterruptedException e) {
            Logger.exception("Error", e);
        }

        return true;
    }
}
