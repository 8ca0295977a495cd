/*
 * Uses Robolectric's shadow AppWidgetManager to create a 1x1 profile widget and read the views it
 * produced. It checks that the active profile's name and the state icon are shown. It checks which
 * of two text views the unread counter uses for each count. It checks that the widget component
 * can be switched off and back on.
 */
package fennevio.apps.blacklist.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import fennevio.apps.blacklist.BlacklistApp;
import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = BlacklistApp.class)
public class ProfileChangeWidgetProviderTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void widgetShowsActiveProfile() {
		// createWidget makes the provider build the widget, and getViewFor returns the views that
		// were applied.
		int id = shadowOf(AppWidgetManager.getInstance(context))
				.createWidget(ProfileChangeWidgetProvider.class, R.layout.profile_change_widget_1x1);
		View widget = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(id);

		TextView name = (TextView) widget.findViewById(R.id.widget_profile_name);
		assertEquals(Config.getActiveProfile().profile.name, name.getText().toString());
		assertEquals(View.VISIBLE, widget.findViewById(R.id.ic_state).getVisibility());
	}

	@Test
	public void unreadCounterPicksViewByCount() {
		// A count of 0 hides both views, 42 uses the small one, and 100 switches to the large one.
		// At 1000 the large view shows the mad_man string instead of the number.
		assertCounter(0, View.GONE, View.GONE, null);
		assertCounter(42, View.VISIBLE, View.GONE, "42");
		assertCounter(100, View.GONE, View.VISIBLE, "100");
		assertCounter(1000, View.GONE, View.VISIBLE, context.getString(R.string.mad_man));
	}

	@Test
	public void widgetComponentCanBeDisabled() {
		ProfileChangeWidgetProvider.setWidgetEnabled(false);
		assertFalse(ProfileChangeWidgetProvider.isWidgetEnabled());
		ProfileChangeWidgetProvider.setWidgetEnabled(true);
		assertTrue(ProfileChangeWidgetProvider.isWidgetEnabled());
	}

	/**
	 * Builds fresh RemoteViews from the layout, lets updateUnreadCounter fill them, and applies
	 * them to real views so visibility and text can be read. The text is checked on whichever view
	 * is visible, and null skips the text check when both are hidden.
	 */
	private void assertCounter(int count, int small, int large, String text) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.profile_change_widget_1x1);
		ProfileChangeWidgetProvider.updateUnreadCounter(context, views, count);
		View v = views.apply(context, new FrameLayout(context));
		TextView smallView = (TextView) v.findViewById(R.id.widget_unread_counter_small);
		TextView largeView = (TextView) v.findViewById(R.id.widget_unread_counter_large);
		assertEquals(small, smallView.getVisibility());
		assertEquals(large, largeView.getVisibility());
		if (text != null)
			assertEquals(text, (small == View.VISIBLE ? smallView : largeView).getText().toString());
	}
}
