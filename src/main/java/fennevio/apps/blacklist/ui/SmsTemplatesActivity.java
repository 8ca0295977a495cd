/*
 * Lists the stored SMS templates and lets the user add, edit and delete them. The cache's
 * read-only template list is wrapped in an adapter. The add button, row clicks, the renderer's
 * item callback and the rename menu all lock the list size and open the shared edit dialog. That
 * dialog saves through SmsTemplateSaveListener and then runs refreshCallback. Delete goes straight
 * to the cache, and the adapter is also refreshed on each resume.
 */
package fennevio.apps.blacklist.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ListView;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.db.raw.RawSmsTemplate;
import fennevio.apps.blacklist.ui.base.MacroDialog;
import fennevio.apps.blacklist.ui.base.ItemClickListener;
import fennevio.apps.blacklist.ui.base.ProtectedListActivity;
import tiny.lib.misc.annotations.FragmentLayout;
import tiny.lib.misc.utils.MarketUtils;
import tiny.lib.misc.utils.ReadOnlyList;
import tiny.lib.misc.app.ExArrayAdapter;

@FragmentLayout(layout = "R.layout.generic_list_activity")
public class SmsTemplatesActivity extends ProtectedListActivity implements ItemClickListener<RawSmsTemplate> {

    ExArrayAdapter<RawSmsTemplate> adapter;

    /**
     * Read-only list from the template cache; lockSize is called on it before each edit dialog
     * opens.
     */
    ReadOnlyList<RawSmsTemplate> templates;

    /**
     * Passed as the onSave callback of every edit dialog opened from this activity.
     */
    Runnable refreshCallback = new SmsTemplatesRefresher(this);

    @Override
    public void onActionClick(MenuItem item) {
        super.onActionClick(item);

        // Action bar items share handleAction with view clicks by passing their item id.
        handleAction(item.getItemId());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.setTitle(R.string.title_sms_templates);
        actionBar.setMenu(R.menu.menu_default);

        templates = BlacklistDao.getInstance().smsTemplateCache.getAll();

        adapter = new ExArrayAdapter<RawSmsTemplate>(this, templates, 0, new SmsTemplateRenderer());
        ((SmsTemplateRenderer) adapter.getFactory()).setEntryListener(this);

        // Registering here lets a long press on a row open the menu_generic_entry context menu.
        getListView().setOnCreateContextMenuListener(this);

        setListAdapter(adapter);


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        handleAction(v.getId());
    }

    private void handleAction(int id) {
        switch (id) {
            // Only the add button is handled; the null entry opens the dialog in add mode.
            case R.id.btn_add:
                if (templates != null) {
                    templates.lockSize();
                }
                showEditDialog(null, refreshCallback);

                break;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.menu_generic_entry, menu);
        AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
        RawSmsTemplate ent = adapter.getItem(info.position);
        // Delete is disabled for templates whose isActionEnabled() returns true.
        if (ent != null && ent.isActionEnabled()) {
            final MenuItem delMenu = menu.findItem(R.id.menu_delete);
            delMenu.setEnabled(false);
        }

        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem aItem) {
        // Items without adapter position info are passed straight to the superclass.
        if (aItem == null || aItem.getMenuInfo() == null
                || !(aItem.getMenuInfo() instanceof AdapterContextMenuInfo)) {
            return super.onContextItemSelected(aItem);
        }
        final AdapterContextMenuInfo info = (AdapterContextMenuInfo) aItem.getMenuInfo();

        switch (aItem.getItemId()) {
            case R.id.menu_rename:
                if (templates != null) {
                    templates.lockSize();
                }
                showEditDialog(adapter.getItem(info.position), refreshCallback);
                break;
            case R.id.menu_delete:
                final BlacklistDao dao = BlacklistDao.getInstance();
                // Removal goes through the cache, and notifyDataSetChanged then redraws the list.
                dao.smsTemplateCache.remove(adapter.getItem(info.position));
                adapter.notifyDataSetChanged();
                break;
        }

        // Handled items still reach the superclass, and its result is returned.
        return super.onContextItemSelected(aItem);
    }

    @Override
    public void onItemClick(View view, RawSmsTemplate item) {
        if (templates != null) {
            templates.lockSize();
        }
        showEditDialog(item, refreshCallback);

    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        if (templates != null) {
            templates.lockSize();
        }
        showEditDialog(adapter.getItem(position), refreshCallback);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every resume redraws the list from the current template data.
        adapter.notifyDataSetChanged();
    }

    public static Intent createIntent() {
        return MarketUtils.intentFor(SmsTemplatesActivity.class);
    }

    /**
     * Needs no activity instance. With a null entry, the dialog is titled for adding, starts with
     * empty text and offers Add. With an existing template, it shows the template's text and
     * offers Save. Cancel is the second button in both cases.
     */
    public static void showEditDialog(final RawSmsTemplate entry, final Runnable onSave) {
        final SmsTemplateSaveListener listener = new SmsTemplateSaveListener(entry, onSave);

        final int textId;
        if (entry == null) {
            textId = R.string.add;
        } else {
            textId = R.string.save;
        }

        final AlertDialog dialog = MacroDialog.createMacroDialog(entry == null ? R.string.add_sms_template_title
                : R.string.change_sms_template_title, 0, entry == null ? "" : entry.text,
                R.string.change_sms_template_hint, true, listener, new int[]{textId, R.string.cancel});

        dialog.show();
    }

}
