/*
 * Edits one action chain: an ordered list of action items in a drag-sortable list, where the row
 * body of each item is drawn by the handler registered for its action type. onCreate reads the
 * optional profile and entry list from intent extras and looks up the chain by id. If no chain is
 * found it shows a name-input dialog whose listener is given this activity and the DAO; otherwise
 * setupList connects the adapter, the drop listener, the context menu and the toolbar. Reordering,
 * deletion and adding all change the shared ActionChain and then notify the adapter, which holds
 * the list returned by the chain's getAll. chainsPath carries the ids of the chains opened on the
 * way here, plus this one, to the settings screen.
 */
package fennevio.apps.blacklist.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.actions.ActionHandler;
import fennevio.apps.blacklist.actions.ActionLinkToChain;
import fennevio.apps.blacklist.actions.ActionRegistry;
import fennevio.apps.blacklist.actions.ActionType;
import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.db.raw.RawActionChainItem;
import fennevio.apps.blacklist.profile.ActionChain;
import fennevio.apps.blacklist.profile.EntryList;
import fennevio.apps.blacklist.profile.ProfileWithEntries;
import fennevio.apps.blacklist.ui.base.MacroDialog;
import fennevio.apps.blacklist.ui.base.ProtectedListActivity;
import fennevio.apps.blacklist.ui.controls.DropListener;
import fennevio.apps.blacklist.ui.controls.TouchListView;
import fennevio.apps.blacklist.ui.spinner.ItemSpinnerAdapter;
import tiny.lib.misc.annotations.FragmentLayout;
import tiny.lib.misc.annotations.ViewInject;
import tiny.lib.misc.utils.MarketUtils;
import tiny.lib.misc.app.ViewTags;

import java.util.ArrayList;
import java.util.List;

@FragmentLayout(layout = "R.layout.actions_chain_activity")
public class ActionsChainActivity extends ProtectedListActivity implements DropListener {

    /**
     * Row position saved by onCreateContextMenu and read by onContextItemSelected for delete or
     * settings.
     */
    private int contextPosition;
    /**
     * Ids of the chains leading to this one, ending with this chain's id; built in setupList and
     * passed on to ActionSettingsActivity.
     */
    int[] chainsPath;
    ActionsAdapter adapter;
    /**
     * Optional context from the list_id extra; null when the extra is missing or not positive.
     * Used for the subtitle and the settings intent.
     */
    EntryList callList;
    /**
     * Optional context from the profile_id extra, null under the same rule as callList.
     */
    ProfileWithEntries profile;
    ActionChain actionChain;

    @ViewInject(id = "R.id.btn_add")
    private Button btnAddAction;

    /**
     * The same view as getListView, kept with its TouchListView type so a drop listener can be set
     * on it.
     */
    private TouchListView listView;


    @Override
    public void onDrop(int fromPos, int toPos) {
        // The item is fetched from the adapter before the move, so fromPos refers to the order the
        // user saw; moveTo then places that item at toPos.
        actionChain.moveTo(adapter.getItemAt(fromPos), toPos);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BlacklistDao dao = BlacklistDao.getInstance();

        listView = (TouchListView) getListView();

        int profileId = getIntParam("profile_id", -1);
        // Ids of 0 or less, including the -1 default, leave profile null.
        if (profileId > 0) {
            profile = dao.profileCache.getById(profileId);
        }

        int listId = getIntParam("list_id", -1);
        if (listId > 0) {
            callList = dao.entryListCache.getById(listId);
        }

        // A chain_id of -1, as sent by the add button of the groups list, is looked up like any
        // other id; a null result means a new chain must be named first.
        actionChain = dao.actionChainCache.getById(
                getIntent().getIntExtra("chain_id", -1));

        // setupList is skipped on this path, so adapter stays null, which onResume checks for.
        if (actionChain == null) {
            MacroDialog.createTextInputDialogByIdsEx(
                    R.string.add_actions_set_title, 0,
                    "", R.string.add_actions_set_hint, false,
                    new ChainNameInputListener(this, dao),
                    new int[]{R.string.add, R.string.cancel}).show();

        } else {
            setupList();
        }
    }

    final void setupList() {
        chainsPath = getIntent().getIntArrayExtra("chains_path");

        // Append this chain's id to the path of the parent chains
        if (chainsPath == null) {
            chainsPath = new int[1];
        } else {
            int[] temp = new int[chainsPath.length + 1];
            System.arraycopy(chainsPath, 0, temp, 0, chainsPath.length);
            chainsPath = temp;
        }

        // For example, an incoming path {4, 9} is copied into {4, 9, 0}, and writing this chain's
        // id 12 into the last slot gives {4, 9, 12}; with no incoming path the result is {12}.
        chainsPath[chainsPath.length - 1] = actionChain.chain._id;

        adapter = new ActionsAdapter(this, actionChain.getAll());

        listView.setAdapter(adapter);
        listView.setDropListener(this);

        registerForContextMenu(listView);

        getToolbar().setBackButtonVisible(false);

        // Public chains get their own toolbar menu; all other chains get the default one.
        if (actionChain != null && actionChain.chain.isPublic) {
            getToolbar().setMenu(R.menu.actions_chain_activity);
        } else {
            getToolbar().setMenu(R.menu.menu_default);
        }

        updateTitle();
    }

    /**
     * Picks the subtitle in order: the name of a public chain first, then the profile with or
     * without the list, then the list alone; with none of these the subtitle is null. It runs from
     * setupList and from onResume, so names changed on other screens show on return.
     */
    final void updateTitle() {

        getToolbar().setTitle(R.string.actions_set_title);

        String subTitle = null;

        if (actionChain != null && actionChain.chain.isPublic) {
            subTitle = getString(R.string.actions_set_subtitle_public, actionChain.chain.name);
        } else if (profile != null) {
            if (callList == null) {
                subTitle = getString(R.string.actions_set_subtitle_profile, profile.profile.name);
            } else {
                subTitle = getString(R.string.actions_set_subtitle_profile_list,
                        callList.list.name, profile.profile.name);
            }
        } else if (callList != null) {
            subTitle = getString(R.string.actions_set_subtitle_list, callList.list.name);
        }

        getToolbar().setSubTitle(subTitle);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The context menu is registered only on listView, so menuInfo comes from an AdapterView
        // and carries the row position.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        contextPosition = info.position;
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.actions_chain_context, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.btn_delete:
                // Deletes by the position saved when the menu opened.
                actionChain.removeAt(contextPosition);
                adapter.notifyDataSetChanged();
                break;

            case R.id.btn_settings:
                openActionSettings(contextPosition);
                break;

            default:
                return super.onContextItemSelected(item);
        }

        return true;

    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // A tap on a row does the same as the context menu's settings item.
        openActionSettings(position);
    }

    private void openActionSettings(int position) {
        // The handler's requiresConfirm decides whether the action has a settings screen; when it
        // does, that screen receives the profile, the list, the chain id, the path and the item
        // id.
        ActionHandler action = ActionRegistry.getAction(adapter.getItemAt(position).actionType);

        if (!action.requiresConfirm()) {
            Toast.makeText(this, R.string.no_settings_for_action, Toast.LENGTH_SHORT).show();
        } else {
            startActivity(ActionSettingsActivity.createItemIntent(
                    profile, callList,
                    actionChain.chain._id, chainsPath,
                    adapter.getItemAt(position)._id));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title and rows are refreshed on every return, since the settings screen may have
        // changed the item; adapter is still null while a new chain awaits its name.
        updateTitle();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Toolbar buttons and action-menu items use the same ids, so both routes end in
        // handleMenuButton.
        handleMenuButton(v.getId());
    }

    @Override
    public void onActionClick(MenuItem item) {
        super.onActionClick(item);
        handleMenuButton(item.getItemId());
    }

    private void handleMenuButton(int btnId) {
        if (btnId == R.id.btn_add) {
            showAddDialog();
        } else if (btnId == R.id.btn_rename) {
            showRenameDialog();
        }
    }

    private void showRenameDialog() {
        // Only public chains can be renamed; for other chains the button does nothing.
        if (actionChain.chain.isPublic) {
            ActionsChainRenameListener listener = new ActionsChainRenameListener(this);
            MacroDialog.createTextInputDialogById(R.string.rename_action_set_title, 0, actionChain.chain.name, R.string.rename_action_set_hint,
                    listener, new int[]{R.string.rename, R.string.cancel}).show();
        }
    }

    /**
     * Drops every occurrence of exclude. It returns the input array itself when exclude is absent
     * and a new, shorter array otherwise; for example, {A, Chain, B} with Chain gives {A, B}.
     */
    private ActionType[] withoutAction(ActionType[] actions, ActionType exclude) {
        boolean itemExcluded = false;
        ArrayList<ActionType> newActions = new ArrayList<ActionType>();

        for (ActionType action : actions) {
            if (action != exclude) {
                newActions.add(action);
            } else {
                itemExcluded = true;
            }
        }

        //noinspection SuspiciousToArrayCall
        return itemExcluded ? newActions.toArray(new ActionType[newActions.size()]) : actions;
    }

    /**
     * Depth-first search over this chain and the chains linked by its Chain items; it returns true
     * at the first Block it finds and skips a linked id that has no cached chain.
     */
    private boolean containsBlockAction(ActionChain actionChain) {
        for (RawActionChainItem rawItem : actionChain.getAll()) {
            if (rawItem.actionType == ActionType.Block) {
                return true;
            } else if (rawItem.actionType == ActionType.Chain) {
                // The Chain handler reads the id of the linked chain from the item.
                int subChainId = ((ActionLinkToChain) ActionRegistry.getAction(ActionType.Chain)).getChainId(rawItem);

                ActionChain subChain = BlacklistDao.getInstance().actionChainCache.getById(subChainId);
                if (subChain == null) continue;

                if (containsBlockAction(subChain)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Offers every action type except Chain for public chains, and except Block when this chain
     * already reaches one, directly or through linked chains, and except types with no handler.
     */
    private void showAddDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Starts from every enum value and narrows the set; each withoutAction call allocates only
        // when it removes something.
        ActionType[] actionTypes = ActionType.values();

        if (actionChain.chain.isPublic) {
            actionTypes = withoutAction(actionTypes, ActionType.Chain);
        }

        if (containsBlockAction(actionChain)) {
            actionTypes = withoutAction(actionTypes, ActionType.Block);
        }

        // A type without a handler in this build (LEDNotification) could not be added.
        for (ActionType type : ActionType.values()) {
            if (ActionRegistry.indexOfAction(type) < 0) actionTypes = withoutAction(actionTypes, type);
        }

        ItemSpinnerAdapter<ActionType> actionTypeSelectorAdapter = new ItemSpinnerAdapter<ActionType>(this, actionTypes, true);

        DialogInterface.OnClickListener listener =
                new ActionTypeClickListener(this, actionTypeSelectorAdapter);

        // -1 means that no row starts checked; the listener is given the same adapter, so it can
        // map the tapped index back to an ActionType.
        AlertDialog dialog = builder.setSingleChoiceItems(actionTypeSelectorAdapter, -1, listener)
                .setCancelable(true)
                .create();


        // Set only after create, because the dialog's context exists only from that point.
        actionTypeSelectorAdapter.setContext(dialog.getContext());

        dialog.show();
    }


    /**
     * Pass -1 for profileId or listId when there is none, and a null chainsPath for a top-level
     * chain; a chainId of -1 opens the naming prompt.
     */
    public static Intent createIntent(int profileId, int listId, int chainId, int[] chainsPath) {
        Intent intent = MarketUtils.intentFor(ActionsChainActivity.class);
        intent.putExtra("chain_id", chainId);
        intent.putExtra("chains_path", chainsPath);
        intent.putExtra("profile_id", profileId);
        intent.putExtra("list_id", listId);
        return intent;
    }



    /**
     * Adapter over the chain's items. View types are keyed by action type, so a recycled row
     * reaches the handler of the same type as the one that built its body.
     */
    static class ActionsAdapter extends BaseAdapter {
        private List<RawActionChainItem> items;
        private Context context;
        private LayoutInflater inflater;


        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public ActionsAdapter(Context context, List<RawActionChainItem> items) {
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
            Holder holder = Holder.obtain(
                    Holder.class, view, inflater, parent, R.layout.actions_chain_list_item);

            RawActionChainItem item = getItemAt(position);

            ActionHandler actionHandler = ActionRegistry.getAction(item.actionType);

            holder.title.setText(item.actionType.getTitle());

            View prevView;

            // The frame's first child is the body from the last time this row view was bound, and
            // it is handed to the handler so the handler can reuse it.
            if (holder.frame.getChildCount() > 0) {
                prevView = holder.frame.getChildAt(0);
            } else {
                prevView = null;
            }

            View newView = actionHandler.createView(context, item, prevView, holder.frame);
            // The frame's views are replaced only when the handler returned a different view; a
            // null result leaves the frame empty.
            if (newView != prevView) {
                holder.frame.removeAllViews();
                if (newView != null)
                    holder.frame.addView(newView);
            }

            return holder.root;
        }

        @Override
        public int getItemViewType(int position) {
            RawActionChainItem entry = items.get(position);

            // Type 0 is for action types with no registered handler; a registered type gets its
            // registry index plus one, so index 3 gives type 4.
            int viewClass = ActionRegistry.indexOfAction(entry.actionType);

            if (viewClass < 0) viewClass = 0;
            else
                viewClass += 1;

            return viewClass;
        }

        @Override
        public int getViewTypeCount() {
            // One type for unregistered actions plus one per enum value; this holds as long as
            // registry indexes stay below the number of action types.
            return ActionType.values().length + 1;
        }

        /**
         * Looks up the title and the frame once for each row view.
         */
        static class Holder extends ViewTags {
            ViewGroup frame;
            TextView title;

            public Holder(View view) {
                super(view);

                title = (TextView) findView(R.id.title);
                frame = (ViewGroup) findView(R.id.frame);
            }
        }
    }
}
