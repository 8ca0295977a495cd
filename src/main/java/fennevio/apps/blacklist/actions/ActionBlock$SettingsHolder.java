package fennevio.apps.blacklist.actions;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.phone.CallBlockType;
import fennevio.apps.blacklist.phone.SmsBlockMode;
import fennevio.apps.blacklist.ui.controls.GroupPanel;
import fennevio.apps.blacklist.ui.spinner.ItemSpinnerAdapter;

import tiny.lib.misc.app.ViewTags;
import tiny.lib.ui.preference.meta.MetaCheckBoxPreference;
import tiny.lib.ui.preference.meta.MetaPreference;
import tiny.lib.ui.preference.meta.MetaSliderPreference;
import tiny.lib.ui.preference.meta.MetaTimeSliderPreference;

/**
 * Keeps each log checkbox in step with its mode spinner. A log box is usable only while the chosen
 * mode blocks.
 */
class ActionBlock$SettingsHolder extends ViewTags implements AdapterView.OnItemSelectedListener {
    ItemSpinnerAdapter<CallBlockType> callActionAdapter;
    ItemSpinnerAdapter<SmsBlockMode> smsActionAdapter;
    ItemSpinnerAdapter<SmsBlockMode> mmsActionAdapter;
    ItemSpinnerAdapter<SmsBlockMode> smsByContentAdapter;
    ItemSpinnerAdapter<CallBlockType> advancedCallAdapter;
    TextView advancedBlockTypeLabel;
    MetaCheckBoxPreference advancedConditionsPref;
    MetaTimeSliderPreference advancedCallIntervalPref;

    MetaSliderPreference advancedCallTimesPref;
    Spinner advancedCallSpinner;

    GroupPanel advancedConditionsPanel;
    GroupPanel smsByContentPanel;
    MetaCheckBoxPreference smsByContentPref;
    EditText smsByContentFilter;
    CheckBox logSmsByContentCheck;

    TextView smsByContentLabel;
    Spinner smsByContentSpinner;
    MetaCheckBoxPreference smsUseRegexPref;

    // Content
    Spinner callActionSpinner = (Spinner) findView(R.id.sp_call_action);
    Spinner smsActionSpinner = (Spinner) findView(R.id.sp_sms_action);
    Spinner mmsActionSpinner = (Spinner) findView(R.id.sp_mms_action);

    // Log parameters
    CheckBox logCallCheck = (CheckBox) findView(R.id.cb_log_call);
    CheckBox logSmsCheck = (CheckBox) findView(R.id.cb_log_sms);
    CheckBox logMmsCheck = (CheckBox) findView(R.id.cb_log_mms);

    public ActionBlock$SettingsHolder(View root) {
        super(root);
        // Each adapter lists every enum value, so any stored mode can be selected.
        this.callActionAdapter = new ItemSpinnerAdapter<>(root.getContext(),
                CallBlockType.values());
        this.advancedCallAdapter = new ItemSpinnerAdapter<>(root.getContext(),
                CallBlockType.values());
        this.smsActionAdapter = new ItemSpinnerAdapter<>(root.getContext(),
                SmsBlockMode.values());
        this.smsByContentAdapter = new ItemSpinnerAdapter<>(root.getContext(),
                SmsBlockMode.values());
        this.mmsActionAdapter = new ItemSpinnerAdapter<>(root.getContext(), SmsBlockMode.values());

        this.callActionSpinner.setAdapter(this.callActionAdapter);
        this.smsActionSpinner.setAdapter(this.smsActionAdapter);
        this.mmsActionSpinner.setAdapter(this.mmsActionAdapter);
        this.smsByContentSpinner = (Spinner) findView(R.id.sp_sms_by_content_action);
        this.smsByContentSpinner.setAdapter(this.smsByContentAdapter);
        this.smsByContentLabel = (TextView) findView(R.id.sms_by_content_action_label);
        this.callActionSpinner.setOnItemSelectedListener(this);
        this.smsActionSpinner.setOnItemSelectedListener(this);
        this.mmsActionSpinner.setOnItemSelectedListener(this);
        this.smsByContentSpinner.setOnItemSelectedListener(this);
        this.advancedCallIntervalPref = (MetaTimeSliderPreference) findView(R.id.pref_advanced_call_interval);
        this.advancedCallTimesPref = (MetaSliderPreference) findView(R.id.pref_advanced_call_times);
        this.advancedCallSpinner = (Spinner) findView(R.id.sp_call_advanced_action);
        this.advancedCallSpinner.setAdapter(this.advancedCallAdapter);
        this.advancedConditionsPref = (MetaCheckBoxPreference) findView(R.id.cb_advanced_conditions);
        this.advancedConditionsPanel = (GroupPanel) findView(R.id.adv_conditions_view);
        this.advancedBlockTypeLabel = (TextView) findView(R.id.tv_adv_block_type);
        this.smsByContentPanel = (GroupPanel) findView(R.id.sms_by_content_group);
        this.smsByContentPref = (MetaCheckBoxPreference) findView(R.id.sms_by_content_enable);
        this.smsByContentFilter = (EditText) findView(R.id.sms_by_content_filter);
        this.logSmsByContentCheck = (CheckBox) findView(R.id.cb_log_sms_by_content);
        this.smsUseRegexPref = (MetaCheckBoxPreference) findView(R.id.sms_use_regex);
        // These widgets follow the by-content checkbox.
        this.smsByContentPref.addWidgetBinding(this.smsByContentFilter, MetaPreference.defaultNotifier);
        this.smsByContentPref.addWidgetBinding(findView(R.id.sms_by_content_desc), MetaPreference.defaultNotifier);
        this.smsByContentPref.addWidgetBinding(this.smsUseRegexPref, MetaPreference.defaultNotifier);
        this.smsByContentPref.addWidgetBinding(this.smsByContentSpinner, MetaPreference.defaultNotifier);
        this.smsByContentPref.addWidgetBinding(this.smsByContentLabel, MetaPreference.defaultNotifier);
        this.smsByContentPref.addWidgetBinding(this.logSmsByContentCheck, MetaPreference.defaultNotifier);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        CheckBox chkbox = this.logCallCheck;
        boolean enabled = true;
        if (parent == this.callActionSpinner) {
            chkbox = this.logCallCheck;
            enabled = CallBlockType.fromValue((int) id).isBlocking();
        } else if (parent == this.smsActionSpinner) {
            chkbox = this.logSmsCheck;
            enabled = SmsBlockMode.fromValue((int) id).isBlocking();
        } else if (parent == this.mmsActionSpinner) {
            chkbox = this.logMmsCheck;
            enabled = SmsBlockMode.fromValue((int) id).isBlocking();
        }
        if (parent == this.smsByContentSpinner) {
            chkbox = this.logSmsByContentCheck;
            enabled = SmsBlockMode.fromValue((int) id).isBlocking();
        }
        // This must run before setEnabled, because isEnabled still reflects the previous
        // selection. While enabled, the checked state is saved in the spinner tag. When coming
        // back from disabled, it is restored from the tag.
        if (chkbox.isEnabled()) {
            parent.setTag(Boolean.valueOf(chkbox.isChecked()));
        } else if (parent.getTag() instanceof Boolean) {
            chkbox.setChecked(((Boolean) parent.getTag()).booleanValue());
        }
        chkbox.setEnabled(enabled);
        // A non-blocking mode disables the box and unchecks it.
        if (!enabled) {
            chkbox.setChecked(false);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
