/*
 * Edits a VibratePattern through a checkbox and three sliders for pulse length, pause length and
 * repeat count. setValue loads a pattern into the sliders through refreshViews. User changes flow
 * back into that same pattern object through updatePattern, which runs on each checkbox click and
 * at the end of each slider drag. Labels follow the sliders during a drag, but the pattern is only
 * rewritten when the drag stops. getValue returns the object held here, so a pattern passed to
 * setValue is changed in place.
 */
package tiny.lib.ui.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import tiny.lib.misc.utils.ViewUtils;
import tiny.lib.misc.vibration.VibratePattern;
import tiny.lib.misc.vibration.VibrateType;
import tiny.lib.ui.LayoutIds;
import tiny.lib.ui.LibraryIds;
import tiny.lib.ui.StringIds;

public class VibrateTypeSettingsView extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private CheckBox enabledCheck;
    private SeekBar pulseSeek;
    private SeekBar pauseSeek;
    private SeekBar repeatSeek;
    private VibratePattern pattern;
    private ViewGroup seeksGroup;
    private TextView pulseText;
    private TextView pauseText;
    private TextView repeatText;
    /**
     * When true, each finished slider drag plays the pattern, as long as the pattern is enabled.
     */
    private boolean previewOnChange;

    public VibrateTypeSettingsView(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        // A fresh pattern exists from construction, so getValue and the slider callbacks have an
        // object to write into before any setValue call.
        pattern = new VibratePattern();
        LayoutInflater.from(context).inflate(LayoutIds.vibratetype_settings, this, true);
        enabledCheck = (CheckBox) findViewById(LibraryIds.check_enable);
        seeksGroup = (ViewGroup) findViewById(LibraryIds.seeks_group);
        pulseSeek = (SeekBar) findViewById(LibraryIds.seek_pulse_length);
        pauseSeek = (SeekBar) findViewById(LibraryIds.seek_pause_length);
        repeatSeek = (SeekBar) findViewById(LibraryIds.seek_repeat_count);
        pulseText = (TextView) findViewById(LibraryIds.text_pulse_length);
        pauseText = (TextView) findViewById(LibraryIds.text_pause_length);
        repeatText = (TextView) findViewById(LibraryIds.text_repeat_count);
        pulseSeek.setOnSeekBarChangeListener(this);
        pauseSeek.setOnSeekBarChangeListener(this);
        repeatSeek.setOnSeekBarChangeListener(this);
        enabledCheck.setOnClickListener(this);
    }

    public VibratePattern getValue() {
        return pattern;
    }

    public void setValue(VibratePattern pattern) {
        // The reference is kept, not copied, so later slider edits change the caller's object.
        this.pattern = pattern;
        this.refreshViews();
    }

    public void setPreviewOnChange(boolean value) {
        this.previewOnChange = value;
    }

    public void setEnabledVisible(boolean value) {
        enabledCheck.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    private void refreshViews() {
        // seek bar progress is zero-based
        pulseSeek.setProgress(pattern.pulseLength / 10 - 1);
        // Pause steps are 20 units. A pauseLength of 100 gives progress 100 / 20 - 1 = 4, and
        // updatePattern maps that back to (4 + 1) * 20 = 100. Integer division truncates values
        // between steps, so 110 also becomes progress 4.
        pauseSeek.setProgress(pattern.pauseLength / 20 - 1);
        // Repeat count maps one to one with an offset of one: 3 repeats is progress 2.
        repeatSeek.setProgress(pattern.repeatCount - 1);
        enabledCheck.setChecked(pattern.enabled);
        // Reusing the click handler enables or disables the slider group to match the checkbox. It
        // also writes the slider values back into the pattern, which sets its type to Simple and
        // rounds lengths to slider steps.
        this.onClick(enabledCheck);
        this.updateLabels();
    }

    private void updatePattern() {
        // Every edit forces the Simple type, whatever type the pattern had before.
        pattern.type = VibrateType.Simple;
        pattern.enabled = enabledCheck.isChecked();
        // This is the inverse of refreshViews: progress 4 on the pulse slider gives (4 + 1) * 10 =
        // 50.
        pattern.pulseLength = (pulseSeek.getProgress() + 1) * 10;
        pattern.pauseLength = (pauseSeek.getProgress() + 1) * 20;
        pattern.repeatCount = (repeatSeek.getProgress() + 1);
    }

    private void updateLabels() {
        final Context c = getContext();
        // Labels are computed from slider positions, not from the pattern, so they stay current
        // during a drag before updatePattern runs.
        int value = (pulseSeek.getProgress() + 1) * 10;
        pulseText.setText(c.getString(StringIds.vibrate_type_label_pulse_length, value));
        value = (pauseSeek.getProgress() + 1) * 20;
        pauseText.setText(c.getString(StringIds.vibrate_type_label_pause_length, value));
        value = repeatSeek.getProgress() + 1;
        repeatText.setText(c.getString(StringIds.vibrate_type_label_repeat_count, value));
    }

    @Override
    public void onClick(View v) {
        if (v == enabledCheck) {
            boolean on = enabledCheck.isChecked();
            ViewUtils.setChildrenEnabled(seeksGroup, on);
            this.updatePattern();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic setProgress calls are ignored here, because refreshViews updates the labels
        // itself after setting all sliders.
        if (fromUser) {
            this.updateLabels();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Slider values are copied into the pattern at the end of each drag; preview plays them.
        this.updatePattern();
        // Playback needs both the preview flag and the pattern's enabled flag, which updatePattern
        // has just copied from the checkbox.
        if (this.previewOnChange) {
            if (pattern.enabled)
                pattern.play();
        }
    }
}
