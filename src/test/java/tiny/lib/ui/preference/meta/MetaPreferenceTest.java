/*
 * Inflates the daemon options layout and hooks one change listener into the checkbox, list and
 * multi-select preferences, recording each preference it is told about. The tests cover the
 * checkbox's widget bindings, a validator that vetoes a change, picking a list row in the dialog,
 * and a multi-select dialog that only commits on OK. A tap is simulated by clicking a preference's
 * first child view, which toggles the box or opens the dialog.
 */
package tiny.lib.ui.preference.meta;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import tiny.lib.ui.R;

/**
 * The daemon options screen's layout: a use-defaults checkbox, a list and a multi-select list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MetaPreferenceTest {

    private View layout;
    private MetaCheckBoxPreference useDefaults;
    private MetaListPreference rilMode;
    private MetaMultiSelectListPreference phoneOptions;
    /**
     * Each onChanged call appends here, so its size counts the notifications.
     */
    private final List<MetaPreference> changed = new ArrayList<MetaPreference>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = LayoutInflater.from(activity).inflate(R.layout.daemon_options_fragment, null);
        useDefaults = (MetaCheckBoxPreference) layout.findViewById(R.id.prefUseDefaults);
        rilMode = (MetaListPreference) layout.findViewById(R.id.prefRilOptions);
        phoneOptions = (MetaMultiSelectListPreference) layout.findViewById(R.id.prefPhoneOptions);
        OnChangedListener listener = new OnChangedListener() {
            @Override
            public void onChanged(MetaPreference preference) {
                changed.add(preference);
            }
        };
        useDefaults.setOnPreferenceChangedListener(listener);
        rilMode.setOnPreferenceChangedListener(listener);
        phoneOptions.setOnPreferenceChangedListener(listener);
    }

    private static void click(MetaPreference preference) {
        preference.getChildAt(0).performClick();
    }

    @Test
    public void checkingTheBoxShowsAndEnablesItsBoundViews() {
        // Bound through different converters, rilMode follows the box in its enabled state and
        // phoneOptions in its visibility; while the box is unchecked, rilMode starts disabled and
        // phoneOptions GONE.
        useDefaults.addWidgetBinding(rilMode, MetaCheckBoxPreference.BOOLEAN_CONVERTER_OFF);
        useDefaults.addWidgetBinding(phoneOptions, MetaCheckBoxPreference.BOOLEAN_CONVERTER_ON);
        assertFalse(useDefaults.isChecked());
        assertFalse(rilMode.isEnabled());
        assertEquals(View.GONE, phoneOptions.getVisibility());

        // One click checks the box, updates both bound views and sends exactly one notification.
        click(useDefaults);

        assertTrue(useDefaults.isChecked());
        assertTrue(rilMode.isEnabled());
        assertEquals(View.VISIBLE, phoneOptions.getVisibility());
        assertEquals(1, changed.size());

        // A disabled checkbox hands its views to the default notifier: they follow its state.
        useDefaults.setEnabled(false);
        // Both bound views now report disabled, although the box itself is still checked.
        assertFalse(rilMode.isEnabled());
        assertFalse(phoneOptions.isEnabled());
    }

    @Test
    public void aRejectedChangeKeepsTheValueAndTellsNoListener() {
        // A validator that returns false vetoes each change before it is applied.
        useDefaults.setOnPreferenceChangeListener(new OnChangeValidator() {
            @Override
            public boolean validate(MetaPreference preference, Object newValue) {
                return false;
            }
        });

        click(useDefaults);

        // The box stays unchecked and the listener is never called.
        assertFalse(useDefaults.isChecked());
        assertTrue(changed.isEmpty());
    }

    @Test
    public void aListRowPickedInTheDialogBecomesTheIndex() {
        // Clicking a list preference opens an AlertDialog with one row per entry.
        click(rilMode);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        ListView list = dialog.getListView();
        // Picks row 2 (position and id both 2).
        list.performItemClick(null, 2, 2);
        // Runs the work the click posted to the main looper, so the dialog has closed and the
        // value is committed before the checks.
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.isShowing());
        assertEquals(2, rilMode.getIndex());
        assertEquals(1, changed.size());
    }

    @Test
    public void multiSelectCommitsItsChecksOnlyOnOk() {
        // The clone keeps a snapshot to compare against, whatever the returned array holds later.
        boolean[] before = phoneOptions.getSelectedItems().clone();

        click(phoneOptions);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Toggles row 0 and then presses Cancel: the selection and the listener stay untouched.
        dialog.getListView().performItemClick(null, 0, 0);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertArrayEquals(before, phoneOptions.getSelectedItems());
        assertTrue(changed.isEmpty());

        click(phoneOptions);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Row 1 starts unchecked (before[1] is false); toggling it and pressing OK commits it,
        // with exactly one notification.
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(before[1]);
        assertTrue(phoneOptions.getSelectedItems()[1]);
        assertFalse(phoneOptions.getSelectedItems()[0]);
        assertEquals(1, changed.size());
    }
}
