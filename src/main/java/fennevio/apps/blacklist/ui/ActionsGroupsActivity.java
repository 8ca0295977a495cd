/*
 * Shows the public action chains from the DAO cache through an ExArrayAdapter whose row factory is
 * a ListItemRenderer, which also reports taps back to this activity. Every way of opening a chain
 * (a tap, a list click or the rename context item) starts ActionsChainActivity with only the chain
 * id, and with no profile, list or path. selectedChain remembers the chain that was last opened or
 * deleted, so that onResume can pass it to the renderer's invalidate before the list redraws. The
 * renderer is shut down in onStop.
 */
package fennevio.apps.blacklist.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.profile.ActionChain;
import fennevio.apps.blacklist.ui.base.ItemClickListener;
import fennevio.apps.blacklist.ui.base.ProtectedListActivity;
import tiny.lib.misc.annotations.FragmentLayout;
import tiny.lib.misc.app.ExArrayAdapter;
import tiny.lib.misc.utils.MarketUtils;

/**
 * Lists the named (public) action chains. Tapping one opens it in the chain editor; the add button
 * opens the editor without a chain, so it prompts for a name.
 */
@FragmentLayout(layout = "R.layout.generic_list_activity")
public class ActionsGroupsActivity extends ProtectedListActivity implements ItemClickListener<ActionChain> {

    ExArrayAdapter<ActionChain> adapter;
    /**
     * The same object the adapter uses as its factory, kept here for invalidate and shutdown.
     */
    ListItemRenderer helper;
    ActionChain selectedChain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar.setTitle(R.string.actions_groups_title);
        actionBar.setMenu(R.menu.menu_default);

        helper = new ListItemRenderer();

        adapter = new ExArrayAdapter<ActionChain>(
                this,
                BlacklistDao.getInstance().actionChainCache.getPublicChains(), 0,
                helper);

        ((ListItemRenderer) adapter.getFactory()).setEntryListener(this);

        setListAdapter(adapter);

        getListView().setOnCreateContextMenuListener(ActionsGroupsActivity.this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        helper.shutdown();
        super.onStop();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The delete item stays visible but is disabled for a chain whose isRegistered returns
        // true.
        new MenuInflater(this).inflate(R.menu.menu_generic_entry, menu);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        ActionChain entry = adapter.getItem(info.position);
        if (entry != null && entry.isRegistered()) {
            menu.findItem(R.id.menu_delete).setEnabled(false);
        }

        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Cleared first, so that a menu event without a chain leaves nothing for onResume to
        // invalidate.
        selectedChain = null;

        // Menu events that do not come from a list row go straight to the base class.
        if (item == null || item.getMenuInfo() == null ||
                !(item.getMenuInfo() instanceof AdapterView.AdapterContextMenuInfo)) {
            return super.onContextItemSelected(item);
        }

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        switch (item.getItemId()) {
            case R.id.menu_delete:
                selectedChain = adapter.getItem(info.position);
                BlacklistDao.getInstance().actionChainCache.remove(selectedChain);
                adapter.notifyDataSetChanged();
                break;

            case R.id.menu_rename:
                selectedChain = adapter.getItem(info.position);
                // Rename opens the chain editor, which offers its rename dialog for public chains.
                startActivity(ActionsChainActivity.createIntent(-1, -1, selectedChain.chain._id, null));
                break;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onItemClick(View v, ActionChain actionChain) {
        selectedChain = actionChain;
        startActivity(ActionsChainActivity.createIntent(-1, -1, actionChain.chain._id, null));
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (selectedChain != null) {
            helper.invalidate(selectedChain);
        }

        // Redraws on every return, since the editor may have renamed, changed or created a chain.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        onButtonClick(v.getId());
    }

    @Override
    public void onActionClick(MenuItem item) {
        super.onActionClick(item);
        onButtonClick(item.getItemId());
    }

    private void onButtonClick(int btnId) {
        switch (btnId) {
            case R.id.btn_add:
                startActivity(ActionsChainActivity.createIntent(-1, -1, -1, null));
                break;
        }
    }

    public static Intent createIntent() {
        return MarketUtils.intentFor(ActionsGroupsActivity.class);
    }


    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        selectedChain = adapter.getItem(position);
        // Same as onItemClick, but the chain is found by the row position.
        startActivity(ActionsChainActivity.createIntent(-1, -1, selectedChain.chain._id, null));
    }


}
