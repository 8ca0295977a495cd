/*
 * Shows the log entries for one group key in a pager with three LogGroupFragment pages: all, calls
 * and SMS. Each page gets the group key from the launching intent. The calls and SMS pages also
 * get a log_type code, and the "all" page gets none. Fragments can register as Refreshable
 * listeners, and renderers from buildRenderer share one MapStore.
 */
package fennevio.apps.blacklist.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.db.raw.LogItemType;
import tiny.lib.misc.app.view.ViewPagerHeader;
import fennevio.apps.blacklist.ui.base.ProtectedPlainActivity;
import fennevio.apps.blacklist.ui.fragments.LogGroupFragment;
import fennevio.apps.blacklist.ui.renderers.LogItemRenderer;

import java.util.ArrayList;

import tiny.lib.misc.AppContext;
import tiny.lib.misc.annotations.FragmentLayout;
import tiny.lib.misc.annotations.ViewInject;
import tiny.lib.misc.app.loader.MapStore;

@FragmentLayout(layout = "R.layout.log_activity")
public class LogGroupActivity extends ProtectedPlainActivity
{
	@ViewInject(id = "R.id.pager_header") ViewPagerHeader pagerHeader;
	@ViewInject(id = "R.id.pager") ViewPager viewPager;

	private LogPagerAdapter pagerAdapter;

	private MapStore dataModel;
	private ArrayList<Refreshable> fragmentListeners;
	
	public LogItemRenderer buildRenderer()
	{
		// dataModel is created in onCreate, so a renderer built earlier gets null.
		return new LogItemRenderer(dataModel);
	}

	public void addFragmentListener(final Refreshable fragment)
	{
		if (!fragmentListeners.contains(fragment))
			fragmentListeners.add(fragment);
	}

	public void removeFragmentListener(final Refreshable fragment)
	{
		if (fragmentListeners.contains(fragment))
			fragmentListeners.remove(fragment);
	}
	
	
	/**
	 * logType is stored in the intent, but onCreate reads only group_key.
	 */
	public static Intent createIntent(Context ctx, String logGroupID, int logType)
	{
		Intent result = new Intent(ctx, AppContext.getActivityClass(LogGroupActivity.class));
		
		result.putExtra("group_key", logGroupID);
		result.putExtra("log_type", logType);
		
		return result;
	}
	
	@Override protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getToolbar().setMenu(R.menu.menu_help);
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

        // Must exist before any fragment calls addFragmentListener, or that call throws
        // NullPointerException.
        fragmentListeners = new ArrayList<Refreshable>();
        
        pagerAdapter = new LogPagerAdapter(this, viewPager, pagerHeader);
        viewPager.setAdapter(pagerAdapter);

        Bundle b1 = new Bundle();
        Bundle b2 = new Bundle();
        Bundle b3 = new Bundle();
        
        // Each page needs its own Bundle of arguments; the same group key goes into all three.
        final String lgk = getStringParam("group_key");
        
        
        b1.putString("group_key", lgk);
        b2.putString("group_key", lgk);
        b3.putString("group_key", lgk);
        
        b1.putInt("log_type", LogItemType.Call.code);
        b3.putInt("log_type", LogItemType.Sms.code);

        // Pages appear in the order all, calls, SMS. b2 has no log_type, which makes it the "all"
        // page.
        pagerAdapter.addPage(LogGroupFragment.class, b2, getString(R.string.all).toUpperCase());
        pagerAdapter.addPage(LogGroupFragment.class, b1, getString(R.string.calls).toUpperCase());
        pagerAdapter.addPage(LogGroupFragment.class, b3, getString(R.string.sms).toUpperCase());
	}

}
