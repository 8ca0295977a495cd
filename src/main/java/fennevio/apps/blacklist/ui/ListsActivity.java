/*
 * Shows every entry list, or in selection mode (a profile_id extra above zero) only the lists that
 * are not yet in that profile, and returns the chosen list id as the result. run() builds the
 * adapter on a TaskExecutor thread. It is submitted again after each add, rename save or delete,
 * so the list is rebuilt from the cache, and it ends by posting ListsSubtitleRunnable to the UI
 * thread. Context-menu actions and row buttons open dialogs whose listener classes call back into
 * this activity, for example onDeleteConfirmed. EntryListRenderer draws the rows and reports
 * button taps to onItemClick.
 */
package fennevio.apps.blacklist.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.profile.ActionChain;
import fennevio.apps.blacklist.profile.EntryList;
import fennevio.apps.blacklist.profile.ProfileEntry;
import fennevio.apps.blacklist.profile.ProfileWithEntries;
import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.db.raw.RawLogItem;
import fennevio.apps.blacklist.ui.base.ItemClickListener;
import fennevio.apps.blacklist.ui.base.MacroDialog;
import fennevio.apps.blacklist.ui.base.ProtectedListActivity;
import fennevio.apps.blacklist.ui.renderers.EntryListRenderer;

import java.util.Arrays;

import tiny.lib.misc.annotations.FragmentLayout;
import tiny.lib.misc.annotations.ViewInject;
import tiny.lib.misc.app.AppDialogs;
import tiny.lib.misc.app.ExArrayAdapter;
import tiny.lib.misc.app.StringClickListener;
import tiny.lib.misc.utils.ReadOnlyList;
import tiny.lib.misc.utils.TaskExecutor;
import tiny.lib.misc.AppContext;
import tiny.lib.sorm.DatabaseManager;
import tiny.lib.sorm.DbSession;
import tiny.lib.sorm.ObjectQueries;
import tiny.lib.ui.widget.Alignment;
import tiny.lib.ui.widget.TooltipPosition;
import tiny.lib.ui.widget.TooltipView;

@FragmentLayout(layout = "R.layout.generic_list_activity")
public class ListsActivity extends ProtectedListActivity implements ItemClickListener<EntryList>, Runnable, StringClickListener
{
	
	/**
	 * Non-null only in selection mode; it changes list clicks, the renderer mode and the help
	 * link.
	 */
	ProfileWithEntries profile;
	ExArrayAdapter<EntryList>  adapter;
	
	private EntryListRenderer listRenderer;
	
	public static Intent createIntent(Context context, int profileId)
	{
		Intent intent = new Intent(context, AppContext.getActivityClass(ListsActivity.class));		
		intent.putExtra("profile_id", profileId);
		return intent;
	}
	
	@ViewInject(id = "R.id.tooltip_popup_view") TooltipView tooltipView;
	
	@Override protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		getToolbar().setMenu(R.menu.menu_default);
		getToolbar().setTitle(R.string.lists);
		
		if(Config.isShowListsTutorial()) tooltipView.addTooltip(R.string.tooltip_lists_activity, tooltipView, TooltipPosition.DownFloating, Alignment.Top);

		// A missing extra gives 0, which keeps the screen in browse mode.
		final int profileId = getIntParam("profile_id", 0);
		if(profileId > 0) 
		{
			profile = BlacklistDao.getInstance().profileCache.getById(profileId);
			getToolbar().setTitle(R.string.select_list);
		}
		// The renderer is told whether the screen is in selection mode.
		this.listRenderer = new EntryListRenderer(profile != null);
		this.listRenderer.setEntryListener(this);
		
		// Leaving without a choice returns RESULT_CANCELED to the caller.
		setResult(RESULT_CANCELED);
		
		getListView().setOnCreateContextMenuListener(this);
		// The lists are loaded off the UI thread by run().
		TaskExecutor.submit(this);
	}
	
	@Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.menu_lists, menu);
		super.onCreateContextMenu(menu, v, menuInfo);
	}
		
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// Only list rows supply AdapterContextMenuInfo. The base handler is called even for items
		// handled here.
		if(item != null && item.getMenuInfo()!=null && item.getMenuInfo() instanceof AdapterView.AdapterContextMenuInfo)
		{
			final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			switch (item.getItemId())
			{
				case R.id.menu_clear_from_logs:
					 if(adapter.getItem(info.position)!=null)
						 clearLogs(adapter.getItem(info.position));
					 break;
				case R.id.menu_rename:
					if(adapter != null) showRenameDialog(adapter.getItem(info.position));
					break;
				case R.id.menu_delete:
					if(adapter != null) confirmDelete(adapter.getItem(info.position));
					break;
				case R.id.menu_export_to_file:  
					if(adapter.getItem(info.position)!=null)
						exportList(adapter.getItem(info.position));
					break;
			}
		}
		return super.onContextItemSelected(item);
	}
	
	private void exportList(final EntryList entryList)
	{
		// The default path is built from the list name with an .fpf extension under external
		// storage. The user can edit it before ExportClickListener receives it.
		final String defaultPath = Environment.getExternalStorageDirectory() + "/documents/call_master/" + entryList.list.name+ ".fpf";
		AppDialogs.createTextInputDialogEx(
				getString(R.string.export_list), getString(R.string.msg_export_list), defaultPath, null, true, 
				new ExportClickListener(this, entryList), 
				new int[]{R.string.export, R.string.cancel}).show();
	}
	
	private void clearLogs(EntryList entryList)
	{
		if(entryList!=null)
		{
			// The progress dialog is passed to PushLogsRunnable, so that task can close it when
			// the work is done.
			final ProgressDialog d = MacroDialog.createProgressDialogById(0, R.string.msg_clearing_logs, true, false);
			d.show();
			TaskExecutor.submit(new PushLogsRunnable(this,entryList,d));
		}
	}
	
	@Override
	protected void onStop()
	{
		this.listRenderer.shutdown();
		super.onStop();
	}
	
	void clearReasonFromLogs(String list)
	{
		DbSession session = DatabaseManager.getWriteSession();
		// Clears the reason on every log row that names this list. The name is escaped as an SQL
		// string literal, and String.valueOf turns a null name into the text "null".
		String sql = "UPDATE " + ObjectQueries.getTableName(RawLogItem.class) + " set reasonList = '' where reasonList = " + DatabaseUtils.sqlEscapeString(String.valueOf(list));
		session.execSql(sql);
	}
	
	/**
	 * Only the positive button deletes. ListEntryNameRunnable receives the list before it is
	 * removed from the cache, and run() then reloads the screen.
	 */
	void onDeleteConfirmed(int button, EntryList entryList)
	{
		switch(button)
		{
			case DialogInterface.BUTTON_POSITIVE:
				final String tmpName = entryList.list.name;				
				TaskExecutor.submit(new ListEntryNameRunnable(this, entryList));		
				BlacklistDao.getInstance().entryListCache.remove(entryList);
				TaskExecutor.submit(ListsActivity.this);
				break;
		}
	}
	
	private void confirmDelete(EntryList entryList)
	{
		if(entryList != null)
		{
			// Three cases: a list with entries gets the entries warning, an empty list still used
			// by profiles gets the profile warning, and an empty unused list is removed at once
			// with no dialog.
			if(entryList.getAll().size()>0){
				MacroDialog.createAlertDialogByIds(R.string.confirm, R.string.confirm_delete_list, new EntryMenuClickListener(this,entryList), new int[]{R.string.delete, R.string.cancel}).show();
			}else if (entryList.getProfiles().size()>0){
				MacroDialog.createAlertDialogByIds(R.string.confirm, R.string.confirm_delete_list_in_profiles, new EntryActionClickListener(this,entryList), new int[]{R.string.delete, R.string.cancel}).show();
			}else{
				BlacklistDao.getInstance().entryListCache.remove(entryList);
				TaskExecutor.submit(ListsActivity.this);
			}
		}
	}
	
	private void showRenameDialog(EntryList entryList)
	{
		if(entryList != null)
		{
			MacroDialog.createTextInputDialogById(R.string.rename_list, 0, entryList.list.name, R.string.add_list_hint, new RenameListener(this, entryList), new int[]{R.string.rename, R.string.cancel}).show();
		}
	}
	
	@Override public void onActionClick(MenuItem item)
	{
		switch(item.getItemId())
		{
			case R.id.btn_add:
				// This activity is the StringClickListener, so the typed name comes back to
				// onClick.
				MacroDialog.createTextInputDialogByIds(R.string.add_list, 0, 0, R.string.add_list_hint, this, new int[]{R.string.add, R.string.cancel}).show();
				break;
			default:
				super.onActionClick(item);
		}
	}
	

	@Override protected void onResume()
	{
		super.onResume();
		// Force list refresh
		if(this.adapter != null) 
		{
			// The adapter's factory is the renderer; expiring it makes rows redraw with data
			// changed on other screens.
			final EntryListRenderer renderer = (EntryListRenderer) this.adapter.getFactory();
			renderer.expireAll();
			this.adapter.notifyDataSetChanged();
		}
	}
	
	@Override public void run()
	{
		final ReadOnlyList<EntryList> all = BlacklistDao.getInstance().entryListCache.getAll();
		
		if(profile != null)
		{
			final ReadOnlyList<ProfileEntry> list = profile.getAll();
			
			// Collects the list id of each profile entry. Sorting is needed because binarySearch
			// works only on sorted arrays. Example: ids {7,3} sort to {3,7}; a list with _id 5
			// gives a negative result and is offered, while _id 3 gives 0 and is skipped.
			final int [] ids = new int[list.size()];
			
			int i = 0;
			for(ProfileEntry pe : list) ids[i++] = pe.getListId();
			
			Arrays.sort(ids);
			
			// In selection mode the adapter starts empty, and each list not in the profile is
			// handed to its own ListEntrySelectRunnable through AppContext.post.
			adapter = new ExArrayAdapter<EntryList>(this, null, 2, listRenderer);
			
			// Offer only the lists that are not yet in the profile
			for(EntryList le : all)
				if(Arrays.binarySearch(ids, le.list._id) < 0)
					AppContext.post(new ListEntrySelectRunnable(this, le));

		}
		else adapter = new ExArrayAdapter<EntryList>(this, all, 1, listRenderer);
		
		// The subtitle update is posted to the UI thread because run() executes on a worker.
		runOnUiThread(new ListsSubtitleRunnable(this));
	}
	
	@Override public void onClick(DialogInterface dialog, int button, String editTextValue)
	{
		if(button == DialogInterface.BUTTON_POSITIVE)
		{
			// The cache supplies a list object that gets the typed name and is saved; the screen
			// reloads only once an adapter exists.
			final EntryList entryList = BlacklistDao.getInstance().entryListCache.get();
			entryList.list.name = editTextValue;
			
			entryList.list.save();

			if(adapter != null) TaskExecutor.submit(ListsActivity.this);
		}
	}

	@Override protected void onListItemClick(ListView l, View v, int position, long id)
	{
		if(profile != null)
		{
			// In selection mode a tap ends the activity with that list's id instead of opening it.
			if(adapter != null) returnSelectedList(adapter.getItem(position));
		}
		else
		{
			// Request code 0xFF01 opens the entries screen; the actions chain screen uses 0xFF02.
			if(adapter != null) startActivityForResult(EntriesListActivity.createIntent(this, adapter.getItem(position).list._id, -1), 0xFF01);
		}
	}
	
	private void returnSelectedList(EntryList entryList)
	{
		final Intent result = new Intent();
		result.putExtra("list_id", entryList.list._id);
		
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	public void onItemClick(View v, EntryList item)
	{
		switch(v.getId())
		{
			case R.id.btn_advanced1: // Show entries
				startActivityForResult(EntriesListActivity.createIntent(this, item.list._id,-1), 0xFF01);
				break;
			case R.id.btn_advanced2: // Show actions
				
				// A chain id below 1 means the list has no chain. One is created and its id is
				// saved on the list in the same write session before the actions screen opens with
				// that id.
				int chainId = item.list.actionChainId;
				
				if(chainId < 1)
				{
					// No chain defined -> Create 
					final DbSession session = DatabaseManager.getWriteSession();
					final ActionChain chain = BlacklistDao.getInstance().actionChainCache.createChain(session);
					item.list.actionChainId = chain.chain._id;
					chainId = chain.chain._id;
					item.list.saveTo(session);
				}
				
				startActivityForResult(ActionsChainActivity.createIntent(-1, item.list._id, chainId, null), 0xFF02);
				
				break;
		}
	}
	
	@Override public Uri getHelpUri()
	{
		final Uri result = super.getHelpUri();
		// Selection mode uses its own help page: the base URI with "_select" appended.
		return profile != null ? Uri.parse(result.toString() + "_select") : result;
	}
}
