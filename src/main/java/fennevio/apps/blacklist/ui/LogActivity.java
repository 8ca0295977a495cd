/*
 * Log screen whose pager holds one system-log page. Fragments register as Refreshable listeners
 * and are refreshed on resume and when the call or SMS filter changes. onCreate checks the
 * password, styles the pager header and starts a background task that is given a progress dialog.
 * reformatLogs fills in a group key for each log row that lacks one and shows the dialog only for
 * large batches. getReasonList reads reasonList values from the log table, and every renderer from
 * buildRenderer shares one MapStore.
 */
package fennevio.apps.blacklist.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.db.raw.RawLogItem;
import fennevio.apps.blacklist.notifications.NotificationCenter;
import fennevio.apps.blacklist.ui.base.MacroDialog;
import fennevio.apps.blacklist.ui.base.ProtectedPlainActivity;
import tiny.lib.misc.app.view.ViewPagerHeader;
import fennevio.apps.blacklist.ui.fragments.SystemLogFragment;
import fennevio.apps.blacklist.ui.renderers.BaseLogItemRenderer;
import fennevio.apps.blacklist.utils.CallerInfo;
import fennevio.apps.blacklist.utils.PhoneUtils;

import java.util.ArrayList;

import tiny.lib.misc.AppContext;
import tiny.lib.misc.annotations.FragmentLayout;
import tiny.lib.misc.annotations.ViewInject;
import tiny.lib.misc.app.loader.MapStore;
import tiny.lib.misc.utils.StringUtils;
import tiny.lib.misc.utils.TaskExecutor;
import tiny.lib.sorm.CursorList;
import tiny.lib.sorm.DatabaseManager;
import tiny.lib.sorm.DbSession;
import tiny.lib.sorm.ObjectQueries;

@FragmentLayout(layout="R.layout.log_activity")
public class LogActivity extends ProtectedPlainActivity
{
	public BaseLogItemRenderer buildRenderer()
	{
		// Each renderer shares dataModel, which is created in onCreate; a renderer built before
		// that gets null.
		return new BaseLogItemRenderer(dataModel);
	}
	
	@ViewInject(id = "R.id.pager_header") ViewPagerHeader pagerHeader;
	@ViewInject(id = "R.id.pager") ViewPager viewPager;
	
	LogPagerAdapter pagerAdapter;
	private MapStore dataModel;
	private ArrayList<Refreshable> fragmentListeners;
	
	public static Intent createIntent(final Context context)
	{
		return new Intent(context, AppContext.getActivityClass(LogActivity.class));
	}	
	
	public static Intent createIntent(final Context context, final String pass)
	{
		Intent i = createIntent(context);
		i.putExtra("password_ex", pass);
		return i;
	}	
	
	@Override protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		checkPassword();
		
		getToolbar().setMenu(R.menu.menu_log_filter);
		getToolbar().setTitle(R.string.logs);
		
		final Resources r = getResources();
		
        final int color = r.getColor(R.color.pager_background);
        final int inactiveColor = r.getColor(R.color.pager_text_inactive);
        
        final int pickColor = r.getColor(R.color.pick_selected);
        
        dataModel = new MapStore();

        pagerHeader.setActiveTextColor(pickColor);
        pagerHeader.setInActiveTextColor(inactiveColor);
        pagerHeader.setTopShadowVisible(false);

        pagerHeader.setFadingEdgeColor(color);

        pagerHeader.setTabColor(pickColor);
        pagerHeader.setBottomBarVisible(true);
        pagerHeader.setTabVisible(true);

        // Must exist before any fragment calls addFragmentListener, or contains() on a null list
        // throws NullPointerException.
        fragmentListeners = new ArrayList<Refreshable>();
        
        pagerAdapter = new LogPagerAdapter(this, viewPager, pagerHeader);
        viewPager.setAdapter(pagerAdapter);

		
        pagerAdapter.addPage(SystemLogFragment.class, null, getString(R.string.system_logs).toUpperCase());
        
		// The dialog is only created here. reformatLogs shows it through ShowDialogRunnable when
		// there are more than 50 rows, and dismisses it at the end.
		ProgressDialog d = MacroDialog.createProgressDialogById(0, R.string.msg_reformatting_logs, true, false);
		
		TaskExecutor.submit(new ExportLogsRunnable(this, d));
	}
	
	public void addFragmentListener(final Refreshable fragment)
	{
		// Duplicates are ignored, so each fragment refreshes once per pass.
		if (!fragmentListeners.contains(fragment))
			fragmentListeners.add(fragment);
	}
	
	public void removeFragmentListener(final Refreshable fragment)
	{
		if (fragmentListeners.contains(fragment))
			fragmentListeners.remove(fragment);
	}
	
	final ArrayList<String> getReasonList()
	{
		ArrayList<String> reasonList = new ArrayList<String>();
		final DbSession session = DatabaseManager.getReadSession();
		
		// Null or empty reasonList values are skipped below, and the cursor is closed whether or
		// not it had rows.
		final Cursor c = session.query(ObjectQueries.getTableName(RawLogItem.class), null, null, null, "reasonList", null, "reasonList");
		if(c != null && c.moveToFirst())
		{
			do
			{ 
				String tmp = c.getString(c.getColumnIndexOrThrow("reasonList"));
				if(!StringUtils.isEmpty(tmp))reasonList.add(tmp);
				
			} while(c.moveToNext());
		}
		
		if(c != null) c.close();
		
		return reasonList;
	}
	
	@Override protected void onResume()
	{
		super.onResume();
		setupActionBar();
		// Each resume refreshes every registered page and resets notifications.
		NotificationCenter.getInstance().resetNotifications();
	}
	
	void reformatLogs(final ProgressDialog d)
	{
		// Loads only rows whose groupKey is null. Example: 51 such rows show the progress dialog,
		// while 50 do not.
		final CursorList<RawLogItem> pairs = new CursorList<RawLogItem>(RawLogItem.class, DatabaseManager.getReadSession().query(ObjectQueries.getTableName(RawLogItem.class), null, "groupKey is null", null, null));
		
		if(pairs.size() > 50)
		{
			runOnUiThread(new ShowDialogRunnable(this, d));
		}
		
		for(int i = 0; i< pairs.size(); i++)
		{
			RawLogItem logPair = pairs.getItem(i);
			
			if(StringUtils.isEmpty(logPair.groupKey))
			{
				final CallerInfo ci = PhoneUtils.lookupCallerInfo(logPair.number);
				
				// If no caller info is found, a CallerInfo built from the number alone supplies
				// the match key, so every row processed here gets a key and is saved.
				final CallerInfo info = ci != null ? ci : new CallerInfo( null, logPair.number);
	        	logPair.groupKey = info.getMatchKey();
	        	logPair.save();
			}
		}
		pairs.close();
		
		// The dismiss is posted in every case, even when the dialog was never shown.
		runOnUiThread(new DismissDialogRunnable(this, d));
	}
	
	@Override public void onActionClick(final MenuItem item)
	{
		// Log filter flags: 2 = calls, 1 = SMS
		switch(item.getItemId())
		{
			case R.id.menu_log_filter:
				int logFlags = Config.getLogFilterFlags();
				// Example: flags 3 check both items, flags 2 check only calls.
				item.getSubMenu().findItem(R.id.menu_filter_show_calls).setChecked((logFlags&2) != 0);
				item.getSubMenu().findItem(R.id.menu_filter_show_sms).setChecked((logFlags&1) != 0);

				// Opening the filter menu only syncs the check marks and returns without calling
				// the base handler.
				return;
			case R.id.menu_filter_show_calls:
				// isChecked is the state before this tap, so a checked item clears its flag and an
				// unchecked one sets it; the pages then refresh. Example: flags 3 with calls
				// tapped become 1.
				if(item.isChecked()) Config.removeLogFilterFlags(2);
				else Config.addLogFilterFlags(2);
				setupActionBar();
				break;
			case R.id.menu_filter_show_sms:
				if(item.isChecked()) Config.removeLogFilterFlags(1);
				else Config.addLogFilterFlags(1);
				setupActionBar();
				break;
		}
		
		super.onActionClick(item);
	}
	
	@Override protected void onStart()
	{
		super.onStart();
	}
	
	private void setupActionBar()
	{
		for(final Refreshable fragment:fragmentListeners)
		{			
			if(fragment != null) fragment.refresh();
		}
	}
	
	public void refreshFragmentsExcept(final Refreshable except)
	{
		for(final Refreshable fragment:fragmentListeners)
		{
			if(fragment == null) continue;
			// Uses equals, so the fragment passed as except is not refreshed; null entries are
			// skipped.
			if(!fragment.equals(except)) fragment.refresh();
		}
	}
}
