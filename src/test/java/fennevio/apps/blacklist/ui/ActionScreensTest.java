/*
 * Drives the action screens through Robolectric with BlacklistApp as the application. The tests
 * cover saving a new action into a chain, dragging a row to reorder it, the filtered list of types
 * in the add dialog, the action set list and its icons, and a help alias. chainOf builds a public
 * chain with one item per given type, and typeAt reads back the stored type at a position. Most
 * tests therefore check the chain data rather than the views. The only per-test reset is of the
 * BlacklistDao caches.
 */
package fennevio.apps.blacklist.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;

import fennevio.apps.blacklist.BlacklistApp;
import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.actions.ActionType;
import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.db.raw.RawActionChainItem;
import fennevio.apps.blacklist.profile.ActionChain;
import fennevio.apps.blacklist.ui.controls.TouchListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import tiny.lib.sorm.DatabaseManager;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = BlacklistApp.class)
public class ActionScreensTest {

	@Before
	public void freshCaches() {
		// Clears the cached chains so each test reads back the rows it wrote itself.
		BlacklistDao.reset();
	}

	private static ActionChain chainOf(ActionType... types) {
		// A chain from createPublicChain appears in the set list, while one from createChain does
		// not, as the last list test checks.
		ActionChain chain = BlacklistDao.getInstance().actionChainCache.createPublicChain();
		for (ActionType type : types) {
			RawActionChainItem item = new RawActionChainItem();
			item.actionType = type;
			// Items are added in argument order, which the positions read by typeAt follow.
			chain.addItem(DatabaseManager.getWriteSession(), item);
		}
		return chain;
	}

	private static ActionType typeAt(ActionChain chain, int position) {
		return chain.getAll().get(position).actionType;
	}

	@Test
	public void newActionIsAddedToTheChainOnSave() {
		ActionChain chain = chainOf();
		// The intent opens the settings of a new Mute action for this chain, with the other ids
		// left null.
		ActivityController<ActionSettingsActivity> controller = Robolectric.buildActivity(ActionSettingsActivity.class,
				ActionSettingsActivity.createActionTypeIntent(null, null, chain.chain._id, null, ActionType.Mute)).setup();

		controller.get().findViewById(R.id.btn_save).performClick();

		assertEquals(1, chain.getAll().size());
		assertEquals(ActionType.Mute, typeAt(chain, 0));
		assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void draggingARowByItsGrabberReordersTheChain() {
		ActionChain chain = chainOf(ActionType.Block, ActionType.Notification, ActionType.Mute);
		ActionsChainActivity activity = Robolectric.buildActivity(ActionsChainActivity.class,
				ActionsChainActivity.createIntent(-1, -1, chain.chain._id, null)).setup().visible().get();
		// visible() and idle() let the list lay out its rows, so that getChildAt finds them.
		shadowOf(Looper.getMainLooper()).idle();
		TouchListView list = (TouchListView) activity.getListView();

		Rect from = new Rect(), to = new Rect();
		// The drag starts at the centre of row 0's grabber, mapped into list coordinates, and ends
		// at the height of row 2.
		View grabber = list.getChildAt(0).findViewById(R.id.grabber);
		grabber.getDrawingRect(from);
		list.offsetDescendantRectToMyCoords(grabber, from);
		list.getChildAt(2).getHitRect(to);
		touch(list, MotionEvent.ACTION_DOWN, from.centerX(), from.centerY());
		// Only DOWN and UP are sent, at the same x. Row 0 lands in row 2's place and the other two
		// shift up, giving Notification, Mute, Block.
		touch(list, MotionEvent.ACTION_UP, from.centerX(), to.centerY());

		assertEquals(ActionType.Notification, typeAt(chain, 0));
		assertEquals(ActionType.Mute, typeAt(chain, 1));
		assertEquals(ActionType.Block, typeAt(chain, 2));
	}

	@Test
	public void addDialogLeavesOutWhatTheChainCannotTake() {
		ActionChain blocking = chainOf(ActionType.Block);
		ActionChain chain = chainOf(ActionType.Chain);
		RawActionChainItem link = chain.getAll().get(0);
		// Int slot 1 of the Chain item holds the linked chain id, here the chain that blocks.
		link.setInt(1, blocking.chain._id);
		link.save();
		ActionsChainActivity activity = Robolectric.buildActivity(ActionsChainActivity.class,
				ActionsChainActivity.createIntent(-1, -1, chain.chain._id, null)).setup().get();

		activity.findViewById(R.id.btn_add).performClick();

		// The add button opens an AlertDialog whose adapter items are the ActionType values on
		// offer.
		ListAdapter offered = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
		List<Object> types = new ArrayList<Object>();
		for (int i = 0; i < offered.getCount(); i++)
			types.add(offered.getItem(i));
		// a public set links no other set, the link already reaches a Block, and LED has no handler here
		assertFalse(types.contains(ActionType.Chain));
		assertFalse(types.contains(ActionType.Block));
		assertFalse(types.contains(ActionType.LEDNotification));
		assertTrue(types.contains(ActionType.Mute));
	}

	@Test
	public void actionSetListShowsTheIconsOfEachSet() throws Exception {
		ActionChain chain = chainOf(ActionType.Block, ActionType.Mute);
		chain.chain.name = "Set with icons";
		chain.chain.save();
		ActionsGroupsActivity activity = Robolectric.buildActivity(ActionsGroupsActivity.class).setup().visible().get();
		// The row is found by the set's index in the adapter and scrolled into view.
		int position = activity.adapter.asItemList().indexOf(chain);
		activity.getListView().setSelection(position);

		View icons = null;
		// Up to 300 rounds of 50 ms wait until the row is on screen and its icons panel is
		// visible.
		for (int i = 0; i < 300 && (icons == null || icons.getVisibility() != View.VISIBLE); i++) {
			Thread.sleep(50);
			// redraws ask again for rows whose load the list turned down while it was laid out
			activity.getListView().invalidateViews();
			shadowOf(Looper.getMainLooper()).idle();
			// The child index is the adapter position minus the first visible position. The row is
			// null while it is off screen.
			View row = activity.getListView().getChildAt(position - activity.getListView().getFirstVisiblePosition());
			icons = row == null ? null : row.findViewById(R.id.icons_panel);
		}

		assertEquals(View.VISIBLE, icons.getVisibility());
	}

	@Test
	public void actionSetListShowsOnlyTheNamedSets() {
		ActionChain named = chainOf(ActionType.Block);
		// A chain made with createChain must stay out of the named sets.
		ActionChain ofAList = BlacklistDao.getInstance().actionChainCache.createChain(DatabaseManager.getWriteSession());

		ActionsGroupsActivity activity = Robolectric.buildActivity(ActionsGroupsActivity.class).setup().get();

		assertTrue(activity.adapter.asItemList().contains(named));
		assertFalse(activity.adapter.asItemList().contains(ofAList));
	}

	@Test
	public void helpTopicAliasOpensTheSectionOfTheChainPage() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class,
				HelpActivity.createIntent(Uri.parse("help://action_settings_lednotification"))).setup().get();

		String page = shadowOf((WebView) help.findViewById(R.id.content)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("name=\"led\""));
	}

	private static void touch(View view, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// The event has the same down time and event time and no meta state. It is recycled once
		// dispatched.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
