/*
 * Covers four widgets under the library theme: AlertDialogActivity's button handling,
 * ExActionScreen's regrouping of buttons by orientation, TooltipView's tooltips on an anchor, and
 * MenuPopupController's drop-down menu. setUp initialises AppContext, registers RawDataFactory as
 * TinymiscBase, and builds an activity plus a themed context that the views are made from.
 */
package tiny.lib.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import tiny.lib.misc.AppContext;
import tiny.lib.misc.ui.ActionClickListener;
import tiny.lib.misc.ui.MenuItemImpl;
import tiny.lib.misc.utils.RawDataFactory;
import tiny.lib.misc.utils.TinymiscBase;
import tiny.lib.ui.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetsTest {

    /**
     * Records each button passed to handleButtonClick and returns keepOpen: true keeps the
     * activity open, false lets it finish.
     */
    public static class Dialog extends AlertDialogActivity {
        boolean keepOpen;
        final List<Integer> buttons = new ArrayList<Integer>();

        @Override
        protected boolean handleButtonClick(int button) {
            buttons.add(button);
            return keepOpen;
        }
    }

    private Activity activity;
    private Context themed;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        AppContext.register(TinymiscBase.class, RawDataFactory.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        themed = new ContextThemeWrapper(activity, R.style.Tiny_Ui_Theme);
    }

    @Test
    public void alertDialogActivityClosesUnlessItsButtonHandlerKeepsIt() {
        Dialog dialog = Robolectric.buildActivity(Dialog.class).setup().get();
        dialog.setTitle(R.string.help_browser_title);
        dialog.setPositiveButton("Go");
        Button positive = (Button) dialog.findViewById(R.id.dialog_button_positive);
        assertEquals("Go", positive.getText().toString());

        dialog.keepOpen = true;
        positive.performClick();
        // The handler returned true, so the activity stays open.
        assertFalse(dialog.isFinishing());

        dialog.keepOpen = false;
        positive.performClick();
        assertTrue(dialog.isFinishing());
        // The second click was recorded as BUTTON_POSITIVE; index 0 holds the first click.
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) dialog.buttons.get(1));
    }

    @Test
    public void actionScreenPutsTwoButtonsInARowOrThreeInLandscape() {
        ExActionScreen screen = new ExActionScreen(themed);
        for (int i = 0; i < 5; i++) {
            screen.addView(new Button(themed));
        }
        // In portrait, five buttons at two per row become three children: 2 + 2 + 1.
        assertEquals(3, screen.getChildCount());

        screen.setLandscape(true);
        // In landscape the same five buttons regroup into two children, the first an
        // ActionGridLayout that uses three rows.
        assertEquals(2, screen.getChildCount());
        assertEquals(3, ((ActionGridLayout) screen.getChildAt(0)).getUsedRowCount());
    }

    @Test
    public void tooltipShowsNextToItsAnchorUntilTapped() {
        FrameLayout root = new FrameLayout(themed);
        TooltipView tooltips = new TooltipView(themed);
        Button anchor = new Button(themed);
        root.addView(anchor);
        root.addView(tooltips);
        // Setting the root as content attaches the anchor and the tooltip view, which isShown
        // needs.
        activity.setContentView(root);

        tooltips.addTooltip(R.string.help_browser_title, anchor, TooltipPosition.UpRight);
        // Drains the main looper so any work addTooltip posted has run before the tooltip child is
        // read.
        ShadowLooper.idleMainLooper();
        TextView tip = (TextView) tooltips.getChildAt(0);
        assertEquals("Help", tip.getText().toString());
        assertTrue(tip.isShown());

        // Tapping the tip removes it from the TooltipView.
        tip.performClick();
        assertEquals(0, tooltips.getChildCount());
    }

    @Test
    public void popupMenuReportsThePickedItemAndCloses() {
        Button anchor = new Button(themed);
        activity.setContentView(anchor);
        // The popup is built from a menu resource; a picked item is reported to the listener, and
        // the popup then dismisses itself.
        MenuPopupController popup = new MenuPopupController(themed, R.menu.menu_generic_entry);
        final List<MenuItem> picked = new ArrayList<MenuItem>();
        popup.setListener(new ActionClickListener() {
            @Override
            public void onActionClick(MenuItem item) {
                picked.add(item);
            }
        });

        popup.showAsDropDown(anchor);
        assertTrue(popup.isShowing());
        // Each menu item's custom view is the MenuItemView that the popup shows and that clicks go
        // through.
        MenuItemView delete = (MenuItemView) ((MenuItemImpl) popup.getMenu().findItem(R.id.menu_delete)).getCustomView();
        assertTrue(delete.isShown());
        delete.performClick();

        assertFalse(popup.isShowing());
        assertEquals(R.id.menu_delete, picked.get(0).getItemId());
    }
}
