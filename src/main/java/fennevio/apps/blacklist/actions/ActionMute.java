/*
 * Silences the ringer for incoming calls and SMS and later puts the previous ringer mode back.
 * Before muting it stores the current mode in slot 1 of the context, and a static flag shared by
 * all instances keeps a later event from overwriting that stored mode with the muted one. SMS
 * muting always schedules a delayed restore. Call muting schedules one only when enabled, and
 * otherwise restores when the call is reported as no longer alive. Settings live in numbered slots
 * (2 mute calls, 3 silent versus vibrate, 4 SMS seconds, 5 call timer on, 6 mute SMS, 7 call
 * seconds), and the preview, settings and apply methods all use the same slots and defaults.
 */
package fennevio.apps.blacklist.actions;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.db.raw.RawActionChainItem;
import fennevio.apps.blacklist.profile.ActionChainTester;

import java.util.ArrayList;
import java.util.List;

import tiny.lib.misc.AppContext;
import tiny.lib.misc.app.ViewTags;
import tiny.lib.ui.preference.meta.MetaCheckBoxPreference;
import tiny.lib.ui.preference.meta.MetaSliderPreference;

public class ActionMute extends AbstractAction {

    final int getRingerModeSetting(ActionContext ctx) {
        // Slot 1 holds the ringer mode saved before muting; normal mode is assumed if nothing was
        // saved.
        return ctx.getInt(1, AudioManager.RINGER_MODE_NORMAL);
    }

    /**
     * Static, so one flag covers every ActionMute instance and every context.
     */
    static boolean ringerSaved = false;
    AudioManager audioManager;

    public ActionMute() {
        audioManager = (AudioManager) AppContext.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public boolean execute(ActionReason reason, ActionContext ctx) {
        if (reason.type == ReasonType.Call) {
            applyCallMute(reason, ctx);
        } else if (reason.type.equals(ReasonType.Sms)) {
            applyMute(reason, ctx);
        }

        // False is returned whether or not the ringer was changed.
        return false;
    }

    @Override
    public boolean hasChain(ActionReason reason, ActionContext ctx, List<RawActionChainItem> filter, ActionChainTester tester) {
        return false;
    }

    private void applyMute(ActionReason reason, ActionContext ctx) {
        // Only the first mute saves, so a second SMS arriving while already silent does not record
        // silent as the mode to restore.
        if (!ringerSaved)
            saveRingerMode(ctx);
        ringerSaved = true;

        if (ctx.getBoolean(6, true)) {
            int mode;

            // Slot 3 true picks silent, false picks vibrate.
            if (ctx.getBoolean(3, true)) {
                mode = AudioManager.RINGER_MODE_SILENT;
            } else {
                mode = AudioManager.RINGER_MODE_VIBRATE;
            }

            audioManager.setRingerMode(mode);
            // Slot 4 is in seconds; the default 10 gives a 10000 ms delay before RingerRestoreTask
            // runs.
            AppContext.postDelayed(new RingerRestoreTask(this, ctx), ctx.getInt(4,
                    10) * 1000);

        }
    }

    private void saveRingerMode(ActionContext ctx) {
        ctx.setInt(1, audioManager.getRingerMode());
    }

    private void applyCallMute(ActionReason reason, ActionContext ctx) {
        // The flag is set only further down, once a live call that is not ignored gets muted, so
        // an ignored call saves the mode without blocking a later save.
        if (!ringerSaved)
            saveRingerMode(ctx);

        if (reason.call.alive) {
            // Ignored calls leave the ringer as it is.
            if (reason.ignored) {
                return;
            }

            ringerSaved = true;

            if (ctx.getBoolean(2, true)) {
                int mode;

                if (ctx.getBoolean(3, true)) {
                    mode = AudioManager.RINGER_MODE_SILENT;
                } else {
                    mode = AudioManager.RINGER_MODE_VIBRATE;
                }

                audioManager.setRingerMode(mode);

                // Slot 5 turns on a timed restore for calls, and slot 7 gives its delay in
                // seconds.
                if (ctx.getBoolean(5, false)) {
                    AppContext.postDelayed(new RingerRestoreTaskAlt(this, ctx), ctx
                            .getInt(7, 10) * 1000);
                }

            }
        } else {
            // restore the ringer mode saved before muting
            audioManager.setRingerMode(getRingerModeSetting(ctx));
            // Clearing the flag lets the next event save the ringer mode afresh.
            ringerSaved = false;
        }

    }

    @Override
    public View createView(Context c, ActionContext data, View convertView, ViewGroup parent) {
        PreviewHolder holder = ViewTags.obtain(PreviewHolder.class, convertView, c, parent, R.layout.action_mute_preview);
        // The preview lines show a localized yes or no for slots 2 (calls) and 6 (SMS), with true
        // as the default.
        holder.callsText.setText(holder.formatString(R.string.mute_calls, new Object[]{holder.toYesNoString(data.getBoolean(2, true))}));
        holder.smsText.setText(holder.formatString(R.string.mute_sms, new Object[]{holder.toYesNoString(data.getBoolean(6, true))}));
        return holder.root;
    }

    @Override
    public View createPreviewView(Context c, ActionContext data, View convertView,
                                  ViewGroup parent, int[] exclude) {

        SettingsHolder holder = ViewTags.obtain(SettingsHolder.class, convertView, c, parent, R.layout.action_mute_settings);

        holder.muteCall.setChecked(data.getBoolean(2, true));
        holder.muteSms.setChecked(data.getBoolean(6, true));

        holder.callIntervalEnabled.setChecked(data.getBoolean(5, false));
        holder.suppressCallVibrate.setChecked(data.getBoolean(3, true));

        // Both sliders span 1 to 120 seconds and start at the stored value or 10.
        holder.callInterval.setMax(120);
        holder.callInterval.setMin(1);
        holder.callInterval.setPosition(data.getInt(7, 10));

        holder.smsInterval.setMax(120);
        holder.smsInterval.setMin(1);
        holder.smsInterval.setPosition(data.getInt(4, 10));

        // The controls depend on each other: the call timer box needs call muting, the
        // silent/vibrate box needs either kind of muting, and the call slider needs its box to be
        // both enabled and checked. E.g. unchecking mute calls disables the box, which in turn
        // disables the slider.
        holder.callIntervalEnabled.setEnabled(holder.muteCall.isChecked());
        holder.suppressCallVibrate.setEnabled(holder.muteCall.isChecked() || holder.muteSms.isChecked());
        holder.callInterval.setEnabled(!holder.callIntervalEnabled.isEnabled()
                || !holder.callIntervalEnabled.isChecked() ? false : true);
        holder.smsInterval.setEnabled(holder.muteSms.isChecked());

        holder.muteCall.setOnPreferenceChangedListener(new MuteEnabledListener(this, holder));
        holder.muteSms.setOnPreferenceChangedListener(new MuteStateListener(this, holder));
        holder.callIntervalEnabled.setOnPreferenceChangedListener(new MuteButtonListener(this, holder));
        return holder.root;
    }

    @Override
    public boolean applyView(ActionContext out, View settingsView, int[] exclude) {

        SettingsHolder holder = (SettingsHolder) ViewTags.fromView(settingsView);
        // Written back to the same slots the views read, so the settings survive a round trip.
        out.setBoolean(2, holder.muteCall.isChecked());
        out.setBoolean(6, holder.muteSms.isChecked());
        out.setBoolean(5, holder.callIntervalEnabled.isChecked());
        out.setBoolean(3, holder.suppressCallVibrate.isChecked());
        out.setInt(7, holder.callInterval.getPosition());
        out.setInt(4, holder.smsInterval.getPosition());
        return true;
    }

    @Override
    public void addStatIcon(ActionContext ctx, ArrayList<Integer> arrayList) {
        addIcon(R.drawable.ic_action_stat_mute, arrayList);
    }

    static class PreviewHolder extends ViewTags {
        TextView smsText;
        TextView callsText;

        public PreviewHolder(View v) {
            super(v);
            smsText = (TextView) findView(R.id.mute_sms);
            callsText = (TextView) findView(R.id.mute_calls);
        }

        /**
         * Uses the root view's context to look up the localized yes or no string.
         */
        String toYesNoString(boolean val) {
            Context c = root.getContext();
            return c.getString(val ? R.string.yes : R.string.no);
        }

    }

    static class SettingsHolder extends ViewTags {
        final MetaCheckBoxPreference muteCall;
        final MetaCheckBoxPreference suppressCallVibrate;
        final MetaCheckBoxPreference callIntervalEnabled;
        final MetaSliderPreference callInterval;
        final MetaCheckBoxPreference muteSms;
        final MetaSliderPreference smsInterval;

        public SettingsHolder(View v) {
            super(v);
            muteCall = (MetaCheckBoxPreference) findView(R.id.mute_call);
            suppressCallVibrate = (MetaCheckBoxPreference) findView(R.id.suppress_call_vibrate);
            callIntervalEnabled = (MetaCheckBoxPreference) findView(R.id.mute_call_interval_enabled);
            callInterval = (MetaSliderPreference) findView(R.id.mute_call_interval);
            muteSms = (MetaCheckBoxPreference) findView(R.id.mute_sms);
            smsInterval = (MetaSliderPreference) findView(R.id.mute_sms_interval);
        }
    }


}
