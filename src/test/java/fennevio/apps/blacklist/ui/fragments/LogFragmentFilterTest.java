/*
 * Fills the app log with four rows in lists L and M, then runs LogFragment's delete-by-number and
 * delete-by-reason under three log filter flags, checking after each step which rows are left.
 * Each step builds on the rows left by the one before.
 */
package fennevio.apps.blacklist.ui.fragments;

import static org.junit.Assert.assertEquals;

import fennevio.apps.blacklist.BlacklistApp;
import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.db.raw.LogItemType;
import fennevio.apps.blacklist.db.raw.RawLogItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tiny.lib.sorm.ObjectQueries;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = BlacklistApp.class)
public class LogFragmentFilterTest {

	/**
	 * Saves one log row with the given list, number and type, and returns it so it can be passed
	 * to the delete calls.
	 */
	private static RawLogItem log(String list, String number, LogItemType type) {
		RawLogItem item = new RawLogItem();
		item.reasonList = list;
		item.number = number;
		item.itemType = type;
		item.save();
		return item;
	}

	/**
	 * Returns the remaining L and M rows as list:number:type, ordered by number and then by list.
	 * For example, 111 rows come before 222, and L:111 comes before M:111, which keeps the
	 * expected strings fixed.
	 */
	private static List<String> remaining() {
		List<String> out = new ArrayList<String>();
		for (RawLogItem i : ObjectQueries.queryList(RawLogItem.class, null, 0, -1, "number,reasonList",
				"reasonList IN (?, ?)", "L", "M"))
			out.add(i.reasonList + ":" + i.number + ":" + i.itemType);
		return out;
	}

	@Test
	public void deletesFollowListNumberAndTypeFlags() {
		RawLogItem call = log("L", "111", LogItemType.Call);
		log("L", "111", LogItemType.Sms);
		log("L", "222", LogItemType.Call);
		log("M", "111", LogItemType.Call);

		LogFragment fragment = new LogFragment();
		// listName limits the deletes to list L. The first delete leaves M:111:Call even though
		// the number matches.
		fragment.listName = "L";

		// Calls only (flag 2): the SMS of the same number stays.
		Config.setLogFilterFlags(2);
		// Removes only L's 111 call and leaves the SMS from that number.
		fragment.deleteByNumber(call);
		assertEquals("[L:111:Sms, M:111:Call, L:222:Call]", remaining().toString());

		// SMS only (flag 1): the call of list L stays.
		Config.setLogFilterFlags(1);
		fragment.deleteByReason(call);
		assertEquals("[M:111:Call, L:222:Call]", remaining().toString());

		// Both kinds: everything of list L goes, list M stays.
		Config.setLogFilterFlags(3);
		// With both kinds selected, L's last row (the 222 call) goes too.
		fragment.deleteByReason(call);
		assertEquals("[M:111:Call]", remaining().toString());
	}
}
