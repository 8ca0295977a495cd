/*
 * Links an action to another stored action chain whose id is kept in slot 1 of the ActionContext,
 * with -1 meaning no link. execute and hasChain look that id up in the DAO's chain cache and pass
 * the reason to the chain's own execute or test. createView shows the linked chain's name.
 * createPreviewView builds a spinner of public chains, and applyView stores the chosen id back
 * into slot 1. The nested SettingsHolder tracks the current pick in chainId, and its edit and add
 * buttons open the chain editor activity with the excluded ids.
 */
package fennevio.apps.blacklist.actions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.db.raw.RawActionChainItem;
import fennevio.apps.blacklist.profile.ActionChain;
import fennevio.apps.blacklist.profile.ActionChainCache;
import fennevio.apps.blacklist.profile.ActionChainTester;
import fennevio.apps.blacklist.ui.ActionsChainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tiny.lib.misc.app.ExArrayAdapter;
import tiny.lib.misc.app.ViewTags;
import tiny.lib.misc.utils.ListWrapper;
import tiny.lib.misc.utils.ReadOnlyList;

public class ActionLinkToChain extends AbstractAction {

    /**
     * Cache used by the view and icon methods; execute and hasChain fetch it again through
     * BlacklistDao on each call.
     */
    private ActionChainCache chainStore = BlacklistDao.getInstance()
            .actionChainCache;

    public int getChainId(ActionContext ctx) {
        // Slot 1 holds the linked chain id; -1 is returned when it was never set.
        return ctx.getInt(1, -1);
    }

    @Override
    public boolean execute(ActionReason reason, ActionContext ctx) {
        int chainId = getChainId(ctx);
        boolean result = false;
        // Ids below 1, including the -1 default, count as no link, so the result stays false
        // without a lookup.
        if (chainId >= 1) {
            ActionChain chain = BlacklistDao.getInstance()
                    .actionChainCache
                    .getById(chainId);
            // A stale id whose chain is gone from the cache yields false instead of failing.
            result = (chain != null) && chain.execute(reason);
        }
        return result;
    }

    @Override
    public boolean hasChain(ActionReason reason, ActionContext ctx, List<RawActionChainItem> filter, ActionChainTester tester) {

        int chainId = getChainId(ctx);
        boolean result = false;
        if (chainId >= 1) {
            ActionChain chain = BlacklistDao.getInstance()
                    .actionChainCache
                    .getById(chainId);
            // Same lookup as execute, but the filter and tester are passed through to the linked
            // chain's test.
            result = (chain != null) && chain.test(reason, filter, tester);
        }
        return result;
    }

    @Override
    public View createView(Context c, ActionContext data, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(c).inflate(R.layout.action_link_to_chain_preview, parent, false);
        assert convertView != null;

        TextView tv = (TextView) convertView;
        // An unknown or unset id returns null here, which shows the no-action text instead of a
        // name.
        ActionChain chain = chainStore.getById(getChainId(data));
        if (chain == null) {
            tv.setText(R.string.no_action);
        } else {
            tv.setText(chain.chain.name);
        }
        return tv;
    }

    @Override
    public View createPreviewView(Context c, ActionContext data, View convertView, ViewGroup parent, int[] exclude) {
        SettingsHolder holder = SettingsHolder.obtain(SettingsHolder.class, convertView, c, parent, R.layout.action_spinner_settings);
        // setExcludedIds must run before setSelectedItem, because it rebuilds items and the
        // adapter that the selection is looked up in.
        holder.setExcludedIds(exclude);
        holder.adapter.notifyDataSetChanged();
        holder.setSelectedItem(chainStore.getById(getChainId(data)));
        return holder.root;
    }

    @Override
    public boolean applyView(ActionContext out, View settingsView, int[] exclude) {
        SettingsHolder holder = (SettingsHolder) SettingsHolder.fromView(settingsView);
        // chainId is -1 when nothing was picked, and execute then treats the stored link as empty.
        out.setInt(1, holder.chainId);
        return true;
    }

    @Override
    public void addStatIcon(ActionContext ctx, ArrayList<Integer> out) {
        ActionChain chain = chainStore.getById(getChainId(ctx));
        if (chain != null) {
            // The linked chain adds its own ids into out; a missing chain adds nothing.
            chain.collectIds(out);
        }

    }

    static class SettingsHolder extends ViewTags implements View.OnClickListener, AdapterView.OnItemSelectedListener {

        Spinner spinner;
        ExArrayAdapter<ActionChain> adapter;
        ReadOnlyList<ActionChain> items;

        /**
         * -1 until a spinner item or setSelectedItem supplies a real chain id.
         */
        int chainId = -1;
        View editButton;
        View addButton;
        /**
         * Kept only so the editor activity opened from the buttons receives the same exclusions.
         */
        private int[] excludedIds;

        public SettingsHolder(View v) {
            super(v);
            spinner = (Spinner) findView(R.id.sp_items);
            TextView title = (TextView) findView(R.id.title);
            title.setText(R.string.linked_actions_chain);
            addButton = findView(R.id.btn_add);
            editButton = findView(R.id.btn_edit);
            addButton.setOnClickListener(this);
            editButton.setOnClickListener(this);
        }

        public void setExcludedIds(int[] excluded) {
            excludedIds = excluded;
            items = BlacklistDao.getInstance()
                    .actionChainCache
                    .getPublicChains();
            if (excluded != null) {
                // keep only the chains whose ids are not excluded
                Arrays.sort(excluded);
                ArrayList<ActionChain> n = new ArrayList<ActionChain>(items.size());
                for (ActionChain val : items) {
                    if (Arrays.binarySearch(excluded, val.chain._id) < 0) {
                        n.add(val);
                    }
                }
                items = new ListWrapper<ActionChain>(n);
            }

            // A new adapter is built on every call, so each time the spinner shows the cache's
            // current public chains.
            adapter = new ExArrayAdapter<ActionChain>(spinner.getContext(), items, 0, new ActionSpinnerRenderer());
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(this);
        }


        public void setSelectedItem(ActionChain selected) {
            // indexOf gives -1 for null or for a chain filtered out by the exclusions, yet chainId
            // still takes that chain's id.
            spinner.setSelection(items.indexOf(selected));
            chainId = selected != null ? selected.chain._id : -1;
        }


        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            ActionChain item = adapter.getItem(i);
            // Editing is offered only for public chains.
            setViewEnabled(editButton, item != null && item.chain.isPublic);
            chainId = item == null ? -1 : item.chain._id;
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            setViewEnabled(editButton, false);
        }

        @Override
        public void onClick(View v) {
            Context c = spinner.getContext();
            switch (v.getId()) {
                case R.id.btn_edit:
                    // Ids below 1 mean nothing is selected, so there is nothing to open.
                    if (chainId >= 1)
                        c.startActivity(ActionsChainActivity.createIntent(-1, -1, chainId, excludedIds));
                    break;
                case R.id.btn_add:
                    // A chain id of -1 opens the editor to create a new chain.
                    c.startActivity(ActionsChainActivity.createIntent(-1, -1, -1, excludedIds));
                    break;
            }
        }
    }


}
