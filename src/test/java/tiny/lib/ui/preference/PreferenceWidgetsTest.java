/*
 * Drives three preference widgets under Robolectric. The colour picker's dialog takes a touch on
 * the hue bar and a typed hex value, and commits the colour on OK. TimeSeekBar gives back a time
 * in milliseconds, and the vibration editor writes its sliders into a VibratePattern and, with
 * preview on, plays it through the Vibrator. AppContext is initialised before each test, and an
 * Activity supplies the context.
 */
package tiny.lib.ui.preference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tiny.lib.misc.AppContext;
import tiny.lib.misc.vibration.VibratePattern;
import tiny.lib.ui.R;
import tiny.lib.ui.preference.widgets.TimeSeekBar;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferenceWidgetsTest {

    private Activity activity;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Reads the colour a swatch shows; the view's background must be a ColorDrawable, or the cast
     * throws.
     */
    private static int colorOf(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void colorPickerTakesHueTouchesAndTypedHexAndKeepsTheColorOnOk() {
        ColorPickerPreference picker = new ColorPickerPreference(activity, Robolectric.buildAttributeSet().build());
        // Starts from opaque green, so the bound hex field shows "#ff00ff00".
        picker.onSetInitialValue(false, 0xFF00FF00);
        View dialog = LayoutInflater.from(activity).inflate(R.layout.preference_color_picker_dialog, null);
        // Measures and lays out the dialog at 360 by 400, so the hue bar has a size the touch
        // position can be measured against.
        dialog.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        dialog.layout(0, 0, 360, 400);
        picker.onBindDialogView(dialog);
        EditText hex = (EditText) dialog.findViewById(R.id.library_color_hex);
        assertEquals("#ff00ff00", hex.getText().toString());

        // Green moved to the left end of the hue bar turns red.
        View hue = dialog.findViewById(R.id.library_color_hsv_hue);
        // An ACTION_UP at x 0, y 1 picks the hue at the bar's left end.
        hue.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0f, 1f, 0));
        assertEquals("#ffff0000", hex.getText().toString());

        // A typed hex value with alpha 0x80 updates the preview swatch directly.
        hex.setText("#80123456");
        assertEquals(0x80123456, colorOf(dialog.findViewById(R.id.library_color_value)));

        // Closing with true (OK) keeps the colour, so a widget view bound afterwards shows
        // 0x80123456.
        picker.onDialogClosed(true);
        View widget = LayoutInflater.from(activity).inflate(R.layout.preference_color_picker_widget, null);
        picker.onBindView(widget);
        assertEquals(0x80123456, colorOf(widget.findViewById(R.id.library_color_value)));
    }

    @Test
    public void timeSeekBarGivesBackTheTimeItWasSet() {
        TimeSeekBar bar = new TimeSeekBar(activity);
        // Three hours, 10,800,000 ms, must come back unchanged.
        bar.setTime(3 * 3600000L);
        assertEquals(3 * 3600000L, bar.getTime());
    }

    @Test
    public void vibrationEditorWritesItsSlidersIntoThePatternAndPlaysIt() {
        VibrateTypeSettingsView editor = new VibrateTypeSettingsView(activity);
        VibratePattern pattern = new VibratePattern();
        pattern.pulseLength = 50;
        pattern.pauseLength = 100;
        pattern.repeatCount = 2;
        editor.setValue(pattern);
        SeekBar pulse = (SeekBar) editor.findViewById(R.id.seek_pulse_length);
        // The slider stores pulse length as (progress + 1) * 10 ms, so 50 ms shows as progress 4.
        assertEquals(4, pulse.getProgress());

        // without preview too
        pulse.setProgress(9);
        // Even without preview the change reaches the value: progress 9 gives (9 + 1) * 10 = 100
        // ms.
        editor.onStopTrackingTouch(pulse);
        assertEquals(100, editor.getValue().pulseLength);

        editor.setPreviewOnChange(true);
        pulse.setProgress(19);
        editor.onStopTrackingTouch(pulse);
        // Progress 19 gives 200 ms, written into the very pattern object passed to setValue.
        assertEquals(200, pattern.pulseLength);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The played pattern starts with a zero delay, then pulse 200, pause 100 and pulse 200,
        // for the repeat count of 2.
        assertArrayEquals(new long[] { 0, 200, 100, 200 }, shadowOf(vibrator).getPattern());

        ((CheckBox) editor.findViewById(R.id.check_enable)).performClick();
        // Clicking the enable box leaves enabled false and disables the pulse slider.
        assertFalse(pattern.enabled);
        assertFalse(pulse.isEnabled());
    }
}
