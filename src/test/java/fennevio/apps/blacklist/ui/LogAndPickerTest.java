/*
 * Checks the log viewer, the log group screen, the contacts picker tabs and the links from list
 * screens to action chains. logged() writes rows straight to the log table. The log screen loads
 * in the background, so the test polls the main looper until its pager has its pages. The chain
 * tests click through ListsActivity and ActionsMenuListener and read the next started activity.
 * They expect the chain id in its chain_id extra.
 */
package fennevio.apps.blacklist.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import fennevio.apps.blacklist.BlacklistApp;
import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.db.raw.RawLogItem;
import fennevio.apps.blacklist.profile.EntryList;
import fennevio.apps.blacklist.profile.ProfileEntry;
import fennevio.apps.blacklist.profile.ProfileWithEntries;
import fennevio.apps.blacklist.utils.ListScope;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import tiny.lib.sorm.DatabaseManager;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = BlacklistApp.class)
public class LogAndPickerTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void freshCaches() {
		BlacklistDao.reset();
	}

	/**
	 * Saves a log row dated now. The row with an empty reasonList adds no page of its own, as the
	 * page count of 4 for three rows shows.
	 */
	private static RawLogItem logged(String number, String reasonList) {
		RawLogItem item = new RawLogItem();
		item.number = number;
		item.reasonList = reasonList;
		item.date = System.currentTimeMillis();
		item.save();
		return item;
	}

	@Test
	public void logViewerAddsAPagePerReasonListAndGroupsRows() throws Exception {
		RawLogItem row = logged("5551234", "Work");
		logged("5559876", "Friends");
		logged("5550000", "");

		LogActivity activity = Robolectric.buildActivity(LogActivity.class, LogActivity.createIntent(context)).setup().get();
		// Polls every 50 ms, up to 300 times, until four pages exist or the limit is reached. The
		// assertion below then reports a shortfall.
		for (int i = 0; i < 300 && activity.pagerAdapter.getCount() < 4; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		// system logs, all, and the two reason lists
		assertEquals(4, activity.pagerAdapter.getCount());
		// Reloading the row shows that the viewer stored a group key on it while grouping.
		RawLogItem stored = new RawLogItem();
		stored.loadById(row._id);
		assertNotNull(stored.groupKey);
	}

	@Test
	public void logGroupShowsAllCallsAndSmsTabs() {
		LogGroupActivity activity = Robolectric.buildActivity(LogGroupActivity.class,
				LogGroupActivity.createIntent(context, "5551234", 0)).setup().get();

		assertEquals(3, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
	}

	@Test
	public void contactsPickerTabsFollowTheIntent() {
		// The plain intent gives four tabs with the second (index 1) selected. The intent with the
		// two extra flags false leaves two tabs with the first selected.
		ContactsPickerActivity all = Robolectric.buildActivity(ContactsPickerActivity.class,
				ContactsPickerActivity.createIntent(context, true)).setup().get();
		ViewPager pager = (ViewPager) all.findViewById(R.id.pager);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());

		ContactsPickerActivity plain = Robolectric.buildActivity(ContactsPickerActivity.class,
				ContactsPickerActivity.createIntent(context, true, false, false)).setup().get();
		pager = (ViewPager) plain.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void listActionsButtonCreatesTheListChainAndOpensIt() {
		EntryList list = BlacklistDao.getInstance().entryListCache.createList(DatabaseManager.getWriteSession());
		ListsActivity activity = Robolectric.buildActivity(ListsActivity.class, ListsActivity.createIntent(context, -1)).setup().get();
		// A plain View with the actions button's id is enough for onItemClick, which is expected
		// to act on the clicked view's id.
		View actions = new View(context);
		actions.setId(R.id.btn_advanced2);

		activity.onItemClick(actions, list);

		// A new list has no chain, so the click must create one (id above 0) and open
		// ActionsChainActivity with that same id.
		assertTrue(list.list.actionChainId > 0);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActionsChainActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(list.list.actionChainId, opened.getIntExtra("chain_id", -1));
	}

	@Test
	public void profileListActionMenuSetsTheSourceOrLinksAChain() {
		EntryList list = BlacklistDao.getInstance().entryListCache.createList(DatabaseManager.getWriteSession());
		ProfileWithEntries profile = BlacklistDao.getInstance().profileCache.createProfile(DatabaseManager.getWriteSession());
		ProfileEntry entry = profile.addEntry(DatabaseManager.getWriteSession(), list);
		ProfileListActivity activity = Robolectric.buildActivity(ProfileListActivity.class,
				ProfileListActivity.createIntent(context, profile.profile._id)).setup().get();
		ActionsMenuListener menu = new ActionsMenuListener(activity, entry);

		// The list-actions item makes the profile entry take its actions from the list. The edit
		// item then resolves a chain id above 0 and opens ActionsChainActivity with it.
		menu.onActionClick(new RoboMenuItem(R.id.menu_list_actions));
		assertEquals(ListScope.List, entry.getActionSource());

		menu.onActionClick(new RoboMenuItem(R.id.menu_edit_actions));
		assertTrue(entry.resolveActionChainId() > 0);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActionsChainActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(entry.resolveActionChainId(), opened.getIntExtra("chain_id", -1));
	}
}
