/*
 * Tests the static dialog builders of MacroDialog on a plain Activity handed over before each
 * test. The first test builds a text dialog, inserts a macro at the cursor through
 * MacroInsertListener and a real menu item, and checks the text the StringClickListener receives.
 * The second test ticks the don't-show-again box and then checks that a second request runs the
 * listener without showing a dialog.
 */
package fennevio.apps.blacklist.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import fennevio.apps.blacklist.BlacklistApp;
import fennevio.apps.blacklist.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tiny.lib.misc.app.StringClickListener;
import tiny.lib.misc.ui.MenuBuilder;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = BlacklistApp.class)
public class MacroDialogTest {

	/**
	 * MacroDialog.setActivity is static, so each test hands it the fresh activity before any
	 * dialog is built.
	 */
	private Activity activity;
	/**
	 * A one-slot array lets the anonymous listener store the text it receives.
	 */
	private final String[] result = new String[1];
	/**
	 * Counts listener calls across both requests in the second test.
	 */
	private int clicks;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		MacroDialog.setActivity(activity);
	}

	@Test
	public void insertedMacroReachesTheListener() {
		// The trailing space in the starting text is part of the expected result, because the
		// macro is added at the cursor right after it.
		AlertDialog dialog = MacroDialog.buildMacroDialog("title", null, "Hi ", null, true, new StringClickListener() {
			@Override
			public void onClick(DialogInterface source, int which, String newVal) {
				result[0] = newVal;
			}
		}, R.string.ok);
		dialog.show();
		EditText text = findEditText(dialog);
		// Moves the cursor to the end, so the insertion appends rather than prepends.
		text.setSelection(text.length());

		// A MenuBuilder is inflated by hand to get a real MenuItem with the insert id for the
		// listener.
		MenuBuilder menu = new MenuBuilder(activity, true);
		activity.getMenuInflater().inflate(R.menu.menu_popup_insert_macro, menu);
		new MacroInsertListener(text).onActionClick(menu.findItem(R.id.menu_insert_name_or_number));

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Hi $name.or.number", result[0]);
	}

	@Test
	public void dontShowAgainSkipsTheDialogNextTime() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				clicks++;
			}
		};
		// The first request shows the dialog. The box is then ticked and confirmed, which runs the
		// listener once.
		MacroDialog.showDontShowAgainDialog(R.string.app_name, R.string.confirmRestart, R.string.dont_show_again, listener);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((CheckBox) dialog.findViewById(R.id.cb_dunshow)).setChecked(true);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, clicks);

		// Clearing the recorded dialogs makes a null latest dialog below mean that nothing new was
		// shown.
		ShadowDialog.reset();
		MacroDialog.showDontShowAgainDialog(R.string.app_name, R.string.confirmRestart, R.string.dont_show_again, listener);
		// The second request calls the listener straight away, so the count rises to 2 with no
		// dialog.
		assertEquals(2, clicks);
		assertTrue(ShadowDialog.getLatestDialog() == null);
	}

	/**
	 * Searches the dialog's decor view for views whose text matches the starting text and returns
	 * the first EditText. It fails the test when there is none.
	 */
	private static EditText findEditText(AlertDialog dialog) {
		android.view.View v = dialog.getWindow().getDecorView();
		java.util.ArrayList<android.view.View> found = new java.util.ArrayList<android.view.View>();
		v.findViewsWithText(found, "Hi ", android.view.View.FIND_VIEWS_WITH_TEXT);
		for (android.view.View f : found)
			if (f instanceof EditText)
				return (EditText) f;
		throw new AssertionError("no macro field");
	}
}
