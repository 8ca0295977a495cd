/*
 * Builds IconsPanel and TooltipView directly on the application context. The panel lays five icons
 * into a two-row table of three columns with the blank cell at the top left, and rejects eleven.
 * The tooltip's next button steps through title pairs in the tooltips array with wraparound, and
 * its disable button hides the view and switches tooltips off in Config.
 */
package fennevio.apps.blacklist.ui.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import fennevio.apps.blacklist.BlacklistApp;
import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = BlacklistApp.class)
public class ControlsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void iconsPanelLaysIconsOutColumnByColumn() {
		IconsPanel panel = new IconsPanel(context);
		Integer[] ids = { R.drawable.ic_sms, R.drawable.ic_sms_in, R.drawable.ic_sms_out,
				R.drawable.ic_app, R.drawable.ic_list_edit };
		panel.setIcons(new ArrayList<Integer>(Arrays.asList(ids)));

		// 5 icons: 3 columns, 2 rows, the blank cell first
		assertEquals(2, panel.getChildCount());
		TableRow top = (TableRow) panel.getChildAt(0);
		TableRow bottom = (TableRow) panel.getChildAt(1);
		assertEquals(3, top.getChildCount());
		// A null drawable marks the blank cell, which comes first in the top row. The first cell
		// of the bottom row holds an icon.
		assertNull(((ImageView) top.getChildAt(0)).getDrawable());
		assertNotNull(((ImageView) bottom.getChildAt(0)).getDrawable());

		ArrayList<Integer> tooMany = new ArrayList<Integer>();
		for (int i = 0; i < 11; i++)
			tooMany.add(R.drawable.ic_app);
		try {
			panel.setIcons(tooMany);
			// fail throws an AssertionError, which is not a RuntimeException, so the catch cannot
			// hide a missing error.
			fail("11 icons have no layout");
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void tooltipNextWrapsAndDisablePersists() {
		// Tooltips must be on at the start, or the disable check below would prove nothing.
		assertTrue(Config.isShowTooltips());
		TooltipView tip = new TooltipView(context);
		String[] tips = context.getResources().getStringArray(R.array.tooltips);
		TextView title = (TextView) tip.findViewById(R.id.title);

		// Finds the position of the shown title in the array, which is read as pairs with the
		// titles at even indices.
		int first = Arrays.asList(tips).indexOf(title.getText().toString());
		tip.findViewById(R.id.btn_next).performClick();
		// first / 2 is the pair index, and adding one modulo the number of pairs wraps around. For
		// example, with 6 entries and a title at index 4: (4 / 2 + 1) % 3 = 0, so the expected
		// title is tips[0].
		int next = (first / 2 + 1) % (tips.length / 2);
		assertEquals(tips[next * 2], title.getText().toString());

		tip.findViewById(R.id.btn_disable).performClick();
		assertEquals(View.GONE, tip.getVisibility());
		assertFalse(Config.isShowTooltips());
	}
}
