package fennevio.apps.blacklist.actions;

import android.view.View;
import android.widget.TextView;

import fennevio.apps.blacklist.R;

import tiny.lib.misc.app.ViewTags;

class ActionBlock$PreviewHolder extends ViewTags {
    TextView blockDescr = (TextView) findView(R.id.block_descr);
    TextView logDescr = (TextView) findView(R.id.log_descr);

    public ActionBlock$PreviewHolder(View root) {
        super(root);
    }

    /**
     * Returns "none" when the mode does not block. Otherwise returns yes or no for logging.
     */
    String describe(boolean isBlocked, boolean isLogged) {
        int tag = isBlocked ? isLogged ? R.string.yes : R.string.no : R.string.none;
        return root.getContext().getString(tag);
    }
}
