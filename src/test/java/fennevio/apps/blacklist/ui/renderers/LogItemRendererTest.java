/*
 * Saves one unread incoming SMS row, renders it through ExArrayAdapter with LogItemRenderer,
 * checks that the title is bold and that the subtitle shows the message, then polls the database
 * until the row is stored as read. Rendering an unread row is what marks it read, and that mark
 * arrives later than the view.
 */
package fennevio.apps.blacklist.ui.renderers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import fennevio.apps.blacklist.BlacklistApp;
import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.db.raw.CallEventType;
import fennevio.apps.blacklist.db.raw.LogItemType;
import fennevio.apps.blacklist.db.raw.RawLogItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tiny.lib.misc.app.ExArrayAdapter;
import tiny.lib.misc.app.loader.MapStore;
import tiny.lib.sorm.ObjectQueries;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = BlacklistApp.class)
public class LogItemRendererTest {

	@Test
	public void unreadRowIsBoldAndGetsMarkedRead() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		RawLogItem item = new RawLogItem();
		item.number = "5551234";
		item.itemType = LogItemType.Sms;
		item.eventType = CallEventType.Incoming;
		item.data = "hello";
		item.groupKey = "5551234";
		item.isReaded = false;
		item.save();

		List<RawLogItem> items = new ArrayList<RawLogItem>();
		items.add(item);
		ExArrayAdapter<RawLogItem> adapter = new ExArrayAdapter<RawLogItem>(context, items, 1,
				new LogItemRenderer(new MapStore()));
		// A FrameLayout serves as the parent that the row is inflated against.
		View row = adapter.getView(0, null, new FrameLayout(context));

		TextView title = (TextView) row.findViewById(R.id.tv_title);
		TextView subtitle = (TextView) row.findViewById(R.id.tv_subtitle_1);
		// Masks out the bold bit, so a bold-italic style would also pass.
		assertEquals(Typeface.BOLD, title.getTypeface().getStyle() & Typeface.BOLD);
		assertEquals("hello", subtitle.getText().toString());
		assertEquals(View.VISIBLE, subtitle.getVisibility());

		boolean read = false;
		for (int i = 0; i < 100 && !read; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			// Queries by id with isReaded stored as "1", so a row that is still unread gives zero
			// matches.
			read = ObjectQueries.queryList(RawLogItem.class, null, 0, -1, null, "_id = ? AND isReaded = ?",
					Integer.toString(item._id), "1").size() == 1;
		}
		assertTrue(read);
	}
}
