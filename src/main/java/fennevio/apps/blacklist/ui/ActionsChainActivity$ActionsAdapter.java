package fennevio.apps.blacklist.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.actions.ActionHandler;
import fennevio.apps.blacklist.actions.ActionRegistry;
import fennevio.apps.blacklist.actions.ActionType;
import fennevio.apps.blacklist.db.raw.RawActionChainItem;

import java.util.List;

/**
 * Rows show the action title plus a view built by that action's handler inside the frame.
 */
class ActionsChainActivity$ActionsAdapter extends BaseAdapter {
    private List<RawActionChainItem> items;
    private Context context;
    private LayoutInflater inflater;


    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public ActionsChainActivity$ActionsAdapter(Context context, List<RawActionChainItem> items) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public RawActionChainItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position)._id;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ActionsChainActivity$ActionsAdapter$Holder holder = ActionsChainActivity$ActionsAdapter$Holder.obtain(
                ActionsChainActivity$ActionsAdapter$Holder.class, view, inflater, parent, R.layout.actions_chain_list_item);

        RawActionChainItem item = getItemAt(position);

        ActionHandler actionHandler = ActionRegistry.getAction(item.actionType);

        holder.title.setText(item.actionType.getTitle());

        View prevView;

        // The frame holds at most one child: the view from an earlier bind, offered back to the
        // handler for reuse.
        if (holder.frame.getChildCount() > 0) {
            prevView = holder.frame.getChildAt(0);
        } else {
            prevView = null;
        }

        View newView = actionHandler.createView(context, item, prevView, holder.frame);
        // Frame content is replaced only when the handler returns a different view; a null result
        // leaves the frame empty.
        if (newView != prevView) {
            holder.frame.removeAllViews();
            if (newView != null)
                holder.frame.addView(newView);
        }

        return holder.root;
    }

    /**
     * 0 for actions missing from the registry, otherwise registry index plus one, so recycled rows
     * go only to the same action. Example: index 2 gives type 3.
     */
    @Override
    public int getItemViewType(int position) {
        RawActionChainItem entry = items.get(position);

        int viewClass = ActionRegistry.indexOfAction(entry.actionType);

        if (viewClass < 0) viewClass = 0;
        else
            viewClass += 1;

        return viewClass;
    }

    /**
     * Must exceed every value getItemViewType returns: one per action type plus the extra type 0.
     */
    @Override
    public int getViewTypeCount() {
        return ActionType.values().length + 1;
    }
}
