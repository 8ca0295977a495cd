/*
 * Builds an ExActionBar with the library theme, inflates a menu resource into it, and checks that
 * its items show as MenuItemView buttons and that each click reaches the ActionClickListener with
 * its menu item, in click order.
 */
package tiny.lib.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import tiny.lib.misc.ui.ActionClickListener;
import tiny.lib.ui.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExActionBarTest {

    @Test
    public void menuItemsBecomeShownButtonsThatReportTheirClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The bar gets the library theme through a ContextThemeWrapper rather than the activity's
        // own theme.
        ExActionBar bar = new ExActionBar(new ContextThemeWrapper(activity, R.style.Tiny_Ui_Theme));
        // Setting the bar as content attaches it to the window, which isShown needs.
        activity.setContentView(bar);
        final List<MenuItem> clicked = new ArrayList<MenuItem>();
        bar.setOnActionClickListener(new ActionClickListener() {
            @Override
            public void onActionClick(MenuItem item) {
                clicked.add(item);
            }
        });

        bar.setMenu(R.menu.menu_default);

        MenuItemView add = (MenuItemView) bar.getActionView(R.id.btn_add);
        MenuItemView help = (MenuItemView) bar.getActionView(R.id.menu_help);
        assertTrue(add.isShown());
        assertTrue(help.isShown());
        // The menu holds three items; only btn_add and menu_help are checked as buttons here.
        assertEquals(3, bar.getMenu().size());

        // Help is clicked before add, so the listener must record them in that order.
        help.performClick();
        add.performClick();

        assertEquals(2, clicked.size());
        assertEquals(R.id.menu_help, clicked.get(0).getItemId());
        assertEquals(R.id.btn_add, clicked.get(1).getItemId());
    }
}
