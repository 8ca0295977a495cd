/*
 * Base for message providers that adds dialog, market, in-app purchase and purchase-state
 * functions to the script. It builds the server root from a system property plus the package name,
 * and loads or creates the persisted row for a message id. Subclasses build the dialog and report
 * the purchase state. wrapImage helps them fill image views from downloaded files.
 */
package tiny.lib.wmsg;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;
import tiny.lib.misc.utils.ResourceUtils;
import tiny.lib.sorm.ObjectQueries;
import tiny.lib.wmsg.script.ScriptParser;

public abstract class SimpleWebMessage extends AbsWebMessage {
    /** System property with the message server's URL up to the package name; runs and tests point it at the replacement in stubs/. */
    public static final String BASE_URL_PROPERTY = "tiny.lib.wmsg.baseUrl";

    /**
     * Called on the UI thread by DialogRunnable. Returning null skips the dialog and releases the
     * waiting script at once. The listener must be wired to the buttons so that presses run their
     * script values.
     */
    protected abstract AlertDialog showDialog(CharSequence title, CharSequence text, FileMessage iconTitleLeft, FileMessage iconTitleRight, List<TextMessage> textMessages, DialogInterface.OnClickListener listener);

    @Override
    public String baseUrl() {
        // No separator is added, so the property value must end with "/" for the package name to
        // form its own path segment. For example, a value ending in "/msg/" with package com.app
        // gives ".../msg/com.app".
        return System.getProperty(BASE_URL_PROPERTY, "https://messages.example/msg/") + AppContext.getPackageName();
    }

    @Override
    protected void defineRules(ScriptParser parser) {
        parser.defineFunction("showMarket", new ShowMarketRule(this, "package"));
        // Registered with no argument names; the rule reads its first positional argument.
        parser.defineFunction("buyInApp", new BuyInAppRule(this));
        parser.defineFunction("$purchased", new PurchasedProvider(this));
        parser.defineFunction("dialog", new DialogRule(this, "title", "text", "image_title_left", "image_title_right", "buttons"));
    }

    protected abstract boolean isPurchased();


    /**
     * The default ignores the request; override it to start a purchase.
     */
    protected void buyInApp(String itemId) {
        // no-op
    }

    @Override
    public WebMessageStore getStore(long messageId) {
        // Returns the first row with that message id. If there is none, it returns a new unsaved
        // row carrying only the id, so callers always get a row but must save it to persist it.
        WebMessageStore result = ObjectQueries.query(WebMessageStore.class)
                .where(WebMessageStore._messageId + " = ?", messageId)
                .first();
        if (result == null) {
            result = new WebMessageStore();
            result.messageId = messageId;
        }

        return result;
    }

    protected void wrapImage(View targetView, FileMessage fileMessage) {
        // Does nothing unless the FileMessage is bound and a view is given. Width and height are
        // converted from dp to pixels on the view's existing layout params.
        if (fileMessage.bound && (targetView != null)) {
            ViewGroup.LayoutParams wmParams = targetView.getLayoutParams();
            if (wmParams != null) {
                wmParams.width = ResourceUtils.dpToPx(fileMessage.width);
                wmParams.height = ResourceUtils.dpToPx(fileMessage.height);

                // A view that is not an ImageView gets only the new size, with no content.
                if (targetView instanceof ImageView) {
                    // only yet support images!
                    try {
                        ((ImageView) targetView).setImageURI(Uri.fromFile(fileMessage.file));
                    } catch (Exception e) {
                        Logger.error("SimpleWebMessage", "wrapImage()", e);
                    }
                }
            }
        }
    }
}
