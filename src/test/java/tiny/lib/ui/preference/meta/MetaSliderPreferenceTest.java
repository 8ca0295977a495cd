/*
 * Types values into a slider preference's edit dialog and checks when they reach its position:
 * Cancel discards them, OK applies them within the maximum, and out-of-range input is ignored.
 */
package tiny.lib.ui.preference.meta;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import tiny.lib.ui.R;

/**
 * The interval slider of the mute action's settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MetaSliderPreferenceTest {

    /**
     * Opens the dialog through the first child, writes the text into the editor, presses the given
     * button and drains the main looper, so the close has been handled before the caller checks
     * the position.
     */
    private static void typeInDialogAndClose(MetaSliderPreference slider, String text, int button) {
        slider.getChildAt(0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        slider.mEditor.setText(text);
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aTypedValueMovesTheSliderAndIsKeptOnOkOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View layout = LayoutInflater.from(activity).inflate(R.layout.action_mute_settings, null);
        MetaSliderPreference interval = (MetaSliderPreference) layout.findViewById(R.id.mute_call_interval);
        // Max 60 and position 5 give a known start; 30 lies inside the range and 90 beyond it.
        interval.setMax(60);
        interval.setPosition(5);

        // Cancel leaves the position at 5.
        typeInDialogAndClose(interval, "30", DialogInterface.BUTTON_NEGATIVE);
        assertEquals(5, interval.getPosition());

        typeInDialogAndClose(interval, "30", DialogInterface.BUTTON_POSITIVE);
        // The same text with OK moves the slider to 30.
        assertEquals(30, interval.getPosition());

        // A value beyond the maximum leaves the slider where it was.
        typeInDialogAndClose(interval, "90", DialogInterface.BUTTON_POSITIVE);
        assertEquals(30, interval.getPosition());
    }
}
