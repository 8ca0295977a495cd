/*
 * Applies a block action to incoming calls and sms/mms: it reads modes and log flags from an
 * ActionContext by integer key, applies them to an ActionReason, and may write a log item. execute
 * runs the logged call or sms path, and hasChain makes the same decisions without logging. For
 * calls, an optional per-number CallCounter can replace the normal call action with an advanced
 * one. For plain sms, a body that matches the filter text can replace the plain mode with the
 * sms-by-content mode. The view methods fill a settings layout from the context, SettingsHolder
 * keeps log checkboxes in step with spinner choices, and applyView writes the choices back under
 * the same keys.
 */
package fennevio.apps.blacklist.actions;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.db.raw.EntryType;
import fennevio.apps.blacklist.db.raw.LogItemType;
import fennevio.apps.blacklist.db.raw.RawActionChainItem;
import fennevio.apps.blacklist.db.raw.RawLogItem;
import fennevio.apps.blacklist.phone.CallBlockType;
import fennevio.apps.blacklist.phone.PhoneManager;
import fennevio.apps.blacklist.phone.SmsBlockMode;
import fennevio.apps.blacklist.profile.ActionChainTester;
import fennevio.apps.blacklist.profile.CallCounter;
import fennevio.apps.blacklist.utils.CallerInfo;
import fennevio.apps.blacklist.ui.controls.GroupPanel;
import fennevio.apps.blacklist.ui.spinner.ItemSpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

import tiny.lib.misc.AppContext;
import tiny.lib.misc.app.ViewTags;
import tiny.lib.misc.utils.StringUtils;
import tiny.lib.ui.preference.meta.MetaCheckBoxPreference;
import tiny.lib.ui.preference.meta.MetaPreference;
import tiny.lib.ui.preference.meta.MetaSliderPreference;
import tiny.lib.ui.preference.meta.MetaTimeSliderPreference;
import tiny.lib.ui.preference.widgets.SeekUnit;

// Param keys: 1 call mode, 2 sms mode, 3 log call, 4 log sms, 5 advanced call enabled,
// 6 advanced call mode, 7 advanced call interval (minutes), 8 advanced call times,
// 9 sms match type (0 off, 1 plain text, 2 regex), 10 sms match text,
// 11 sms-by-content mode, 12 log sms-by-content, 13 sms mode migration state,
// 14 mms mode, 15 log mms
public class ActionBlock extends AbstractAction {

  /**
   * Dispatches to the logged variants, so a matching call or sms may create a log entry; returns
   * false without touching the reason when it is skipped or its type is neither Call nor Sms.
   */
  @Override
  public boolean execute(ActionReason reason, ActionContext params) {
    boolean result = false;
    if (!reason.skipped) {
      switch (reason.type) {
        case Call:
          result = applyCallActionLogged(reason, params);
          break;
        case Sms:
          result = applySmsActionLogged(reason, params);
          break;

        default:
          break;
      }
    }
    return result;
  }

  /**
   * Same dispatch as execute but through the unlogged variants; the call path still records into
   * the CallCounter, and the sms path can still write keys 2 and 13 through getCallBlockType.
   */
  @Override
  public boolean hasChain(ActionReason reason, ActionContext params, List<RawActionChainItem> actionList, ActionChainTester tester) {
    boolean result = false;
    if (!reason.skipped) {
      switch (reason.type) {
        case Call:
          result = applyCallAction(reason, params);
          break;
        case Sms:
          result = applySmsAction(reason, params);
          break;

        default:
          break;
      }
    }
    return result;
  }

  // Mms mode
  private SmsBlockMode getSlBlockType(ActionContext params) {
    // Defaults to Block when key 14 is unset.
    return SmsBlockMode.fromValue(params.getInt(14, SmsBlockMode.Block.value));
  }

  // Plain sms mode; switched off once when sms-by-content blocking is enabled as well
  private SmsBlockMode getCallBlockType(ActionContext params) {
    int matchMode = params.getInt(9, 0);
    SmsBlockMode smsSpm = SmsBlockMode.fromValue(params.getInt(2, SmsBlockMode.Block.value));
    // Migration needs content matching on, plain mode Block and by-content mode Block; e.g. with
    // key 9 = 1 and keys 2, 11 and 13 unset, the defaults Block, Block and 10 apply, so key 2
    // becomes None, key 13 becomes 2 and None is returned, and later calls return stored key 2
    // unchanged.
    if (matchMode != 0) {
      if (smsSpm == SmsBlockMode.Block) {
        if (getSmsByContentType(params) == SmsBlockMode.Block) {
          //Result is Block
          int migrationState = params.getInt(13, 10);
          if (migrationState == 10) {
            // Sms by content takes over, plain sms mode becomes None
            params.setInt(2, SmsBlockMode.None.value);
            params.setInt(13, 2);
            smsSpm = SmsBlockMode.None;
          }
        }
      }
    }
    return smsSpm;
  }

  private SmsBlockMode getSmsByContentType(ActionContext params) {
    return SmsBlockMode.fromValue(params.getInt(11, SmsBlockMode.Block.value));
  }

  private CallBlockType getCallAction(ActionContext params) {
    return CallBlockType.fromValue(params.getInt(1, CallBlockType.Hangup.value));
  }

  /**
   * Same as {@link #getCallAction}, but for advanced call
   */
  private CallBlockType getAdvancedCallAction(ActionContext params) {
    return CallBlockType.fromValue(params.getInt(6, CallBlockType.Allow.value));
  }

  /**
   * Apply sms action according args without logging
   *
   * @param reason - Context
   * @return true if an sms mode other than None applies
   */
  private boolean applySmsAction(ActionReason reason, ActionContext params) {
    boolean result = false;
    SmsBlockMode mode = getCallBlockType(params);

    // The content mode replaces the plain mode only when the body matches; otherwise the plain
    // mode, possibly None after migration, stays.
    if (params.getInt(9, 0) != 0) {
      if (matchesSmsContent(reason, params)) {
        mode = getSmsByContentType(params);
      }
    }

    // result becomes true for every mode except None, whether or not the switch below has a case
    // for it.
    if (mode != SmsBlockMode.None) {
      switch (mode) {
        case Block:
          reason.acceptSms();
          break;

        case Allow:
          reason.rejectSms();
          break;
      }
      result = true;
    }

    return result;
  }

  /**
   * Apply sms action according args with logging
   *
   * @param reason - Context
   * @return true if an sms mode other than None applies
   */
  private boolean applySmsActionLogged(ActionReason reason, ActionContext params) {
    // MMS uses its own mode (key 14) and log flag (key 15), and the check at 177 keeps it out of
    // content matching.
    final boolean isMms = reason.sms.isMms;

    SmsBlockMode mode;
    boolean logSms;
    if (isMms) {
      mode = getSlBlockType(params);
      logSms = params.getBoolean(15, true);
    } else {
      mode = getCallBlockType(params);
      logSms = params.getBoolean(4, true);
    }

    if (!isMms && params.getInt(9, 0) != 0) {
      if (matchesSmsContent(reason, params)) {
        mode = getSmsByContentType(params);
        // A content match also switches the log flag to key 12, so the plain sms flag (key 4) no
        // longer applies.
        logSms = params.getBoolean(12, true);
      }
    }

    boolean result = false;
    if (mode != SmsBlockMode.None) {
      switch (mode) {
        case Block:
          reason.acceptSms();
          // Only Block can create a log entry; Allow never logs.
          if (logSms) {
            logBlockedItem(reason);
          }
          break;

        case Allow:
          reason.rejectSms();
          break;
      }
      result = true;
    }

    return result;
  }

  private boolean matchesSmsContent(ActionReason reason, ActionContext params) {
    boolean result = false;
    // Key 9 equal to 2 selects a regex match; any other value falls through to comma-separated
    // plain terms.
    final boolean isRegex = params.getInt(9, 1) == 2;
    final String match = params.getString(10);

    // A null body is treated as empty for both the substring and the regex checks.
    final String body = reason.sms.body != null ? reason.sms.body : "";

    if (!isRegex) {
      String tmp[] = new String[]{match};
      // e.g. match "win, Prize" gives terms "win" and " Prize"; each is trimmed and lowercased, so
      // body "You got a PRIZE" matches on "prize".
      if (match.contains(",")) {
        tmp = StringUtils.splitRegex(",", match);
      }
      for (String term : tmp) {
        // A term that StringUtils.isEmpty reports as empty matches only an sms whose body is also
        // empty, rather than matching every message; the first matching term returns true.
        if (StringUtils.isEmpty(term) ? StringUtils.isEmpty(reason.sms.body) : body.toLowerCase().contains(term.trim().toLowerCase())) {
          return true;
        }
      }
      return false;
    }

    try {
      // String.matches must match the whole body, so pattern "prize" fits only the body "prize",
      // and ".*prize.*" is needed to find it anywhere.
      result = body.matches(match);
    } catch (Exception e) {
      // an invalid pattern counts as no match
    }

    return result;
  }

  private int getCallInterval(ActionContext params) {
    // Key 7 is stored in minutes; the fallback comes from an integer resource.
    return params.getInt(7, AppContext.getResources().getInteger(R.integer.def_advanced_call_interval));
  }

  private int getCallTimes(ActionContext params) {
    return params.getInt(8, AppContext.getResources().getInteger(R.integer.def_advanced_call_times));
  }

  private boolean isAdvancedCallEnabled(ActionContext params) {
    return params.getBoolean(5, false);
  }

  /**
   * Apply call action according args without logging
   *
   * @param reason - Context
   * @return true if a call action other than None applies
   */
  private boolean applyCallAction(ActionReason reason, ActionContext params) {
    boolean result = false;

    CallBlockType action = getCallAction(params);
    // The counter is used only when advanced mode is on and the number is non-empty; otherwise the
    // key 1 action (default Hangup) is used unchanged.
    if (isAdvancedCallEnabled(params) && !StringUtils.isEmpty(reason.number)) {
      final CallCounter counter = CallCounter.forNumber(reason.number);

      // Each of the three branches records the current call: over the limit swaps in the advanced
      // action (key 6, default Allow), within the interval only counts, and otherwise the counter
      // is reset so this call starts a new window.
      if (counter.isOverLimit(getCallInterval(params), getCallTimes(params))) {
        action = getAdvancedCallAction(params);
        counter.recordCall();
      } else if (counter.isWithinMinutes(getCallInterval(params))) {
        counter.recordCall();
      } else {
        counter.reset();
        counter.recordCall();
      }
    }

    // None leaves the reason untouched and returns false; Allow still goes through blockCall and
    // returns true.
    if (action != CallBlockType.None) {
      reason.blockCall(action);

      result = true;
    }

    return result;
  }

  /**
   * Apply call action according args with logging
   *
   * @param reason - Context
   * @return true if a call action other than None applies
   */
  private boolean applyCallActionLogged(ActionReason reason, ActionContext params) {
    boolean result = false;

    CallBlockType action = getCallAction(params);
    // Same counter logic as applyCallAction; if only one copy changes, execute and hasChain would
    // reach different actions for the same call.
    if (isAdvancedCallEnabled(params) && !StringUtils.isEmpty(reason.number)) {
      final CallCounter counter = CallCounter.forNumber(reason.number);

      if (counter.isOverLimit(getCallInterval(params), getCallTimes(params))) {
        action = getAdvancedCallAction(params);
        counter.recordCall();
      } else if (counter.isWithinMinutes(getCallInterval(params))) {
        counter.recordCall();
      } else {
        counter.reset();
        counter.recordCall();
      }
    }

    if (action != CallBlockType.None) {
      reason.blockCall(action);

      // Allow never logs, even with key 3 set; every other action logs while key 3 is true, which
      // is its default.
      if ((action != CallBlockType.Allow) && (params.getBoolean(3, true))) {
        logBlockedItem(reason);
      }

      result = true;
    }

    return result;
  }

  /**
   * Requires reason.contact.profile and reason.numberInfo.list to be set. Both are
   * dereferenced without checks.
   */
  private void logBlockedItem(final ActionReason reason) {
    RawLogItem item = new RawLogItem();
    item.date = System.currentTimeMillis();
    // The log item type is derived from the reason type.
    item.itemType = LogItemType.fromActionItemType(reason.type);
    item.number = reason.number;
    // New entries start as unread.
    item.isReaded = false;
    item.reasonProfile = reason.contact.profile.name;
    item.reasonList = reason.numberInfo.list.list.name;

    // Only sms entries store the body as data; call entries leave data unset.
    if (reason.type == ReasonType.Sms) {
      item.data = reason.sms.body;
    }

    final CallerInfo callerInfo = reason.getNumberInfo();
    item.cachedName = callerInfo.displayName;
    item.cachedType = callerInfo.label;

    // groupKey comes from the caller info match key.
    item.groupKey = callerInfo.getMatchKey();

    // Keep the entry's own name when it was not generated
    if (reason.inputInfo != null && reason.inputInfo.raw != null && !reason.inputInfo.raw.isGenName && reason.inputInfo.raw.type.equals(EntryType.Number)) {
      item.noGenName = reason.inputInfo.raw.name;
    }

    item.save();
    // Sent after save so the stored item exists by the time the update command goes out.
    AppContext.startService(PhoneManager.createIntent("ACTION_UPDATE_NOFTIFICATION"));
  }

  @Override
  public View createView(Context context, ActionContext params, View reuseView, ViewGroup reuseParent) {
    PreviewHolder holder = ViewTags.obtain(PreviewHolder.class, reuseView, context, reuseParent, R.layout.action_block_preview);

    CallBlockType c = getCallAction(params);
    // Reading the sms mode here can run the key 2/13 migration and write params while the view is
    // only being drawn.
    SmsBlockMode smsSpm = getCallBlockType(params);

    String smsStr = context.getString(smsSpm.titleResId);
    String callStr = context.getString(c.titleRes);
    // The summary shows only the plain call and sms modes; mms, content and advanced settings do
    // not appear in it.
    holder.blockDescr.setText(context.getString(R.string.action_block_preview_block_format, callStr, smsStr));

    boolean isCallLog = params.getBoolean(3, true);
    boolean isSmsLog = params.getBoolean(4, true);

    // describe returns the "none" string for a non-blocking mode whatever its log flag, so yes/no
    // is shown only for blocking modes.
    String callDesc = holder.describe(c.isBlocking(), isCallLog);
    String smsDesc = holder.describe(smsSpm.isBlocking(), isSmsLog);
    holder.logDescr.setText(context.getString(R.string.action_block_preview_log_format, callDesc, smsDesc));
    return holder.root;
  }

  @Override
  public View createPreviewView(Context context, ActionContext params, View reuseView, ViewGroup reuseParent, int[] csidList) {
    SettingsHolder holder = ViewTags.obtain(SettingsHolder.class, reuseView, context, reuseParent, R.layout.action_block_settings);

    CallBlockType c = getCallAction(params);
    SmsBlockMode sms = getCallBlockType(params);
    SmsBlockMode mms = getSlBlockType(params);
    SmsBlockMode spm = getSmsByContentType(params);

    holder.logCallCheck.setChecked(params.getBoolean(3, true));
    holder.logSmsCheck.setChecked(params.getBoolean(4, true));
    holder.logMmsCheck.setChecked(params.getBoolean(15, true));
    holder.logSmsByContentCheck.setChecked(params.getBoolean(12, true));

    // Tags keep the log checkbox state that onItemSelected restores
    holder.callActionSpinner.setTag(Boolean.valueOf(holder.logCallCheck.isChecked()));
    // The value returned by getPosition is used as the spinner position to select.
    holder.callActionSpinner.setSelection(holder.callActionAdapter.getPosition(c));

    holder.smsActionSpinner.setTag(Boolean.valueOf(holder.logSmsCheck.isChecked()));
    holder.smsActionSpinner.setSelection(holder.smsActionAdapter.getPosition(sms));

    holder.mmsActionSpinner.setTag(Boolean.valueOf(holder.logMmsCheck.isChecked()));
    holder.mmsActionSpinner.setSelection(holder.mmsActionAdapter.getPosition(mms));

    holder.smsByContentSpinner.setSelection(holder.smsByContentAdapter.getPosition(spm));

    CallBlockType advCallType = getAdvancedCallAction(params);

    holder.smsByContentSpinner.setTag(Boolean.valueOf(holder.logSmsByContentCheck.isChecked()));
    holder.advancedCallSpinner.setSelection(holder.advancedCallAdapter.getPosition(advCallType));

    Resources res = holder.getResources();
    // Key 8 falls back to the same resource default that getCallTimes uses.
    holder.advancedCallTimesPref.setPosition(params.getInt(8, res.getInteger(R.integer.def_advanced_call_times)));

    holder.advancedCallIntervalPref.setType(SeekUnit.MinToHour);
    // The interval is stored in minutes and shown in milliseconds: 5 becomes 300000 ms, and
    // applyView divides by 60000 to store 5 again.
    holder.advancedCallIntervalPref.setTime(params.getInt(7, 5) * 60000L);

    holder.advancedConditionsPref.addWidgetBinding(holder.advancedCallSpinner, MetaCheckBoxPreference.BOOLEAN_CONVERTER_OFF);
    holder.advancedConditionsPref.addWidgetBinding(holder.advancedCallTimesPref, MetaCheckBoxPreference.BOOLEAN_CONVERTER_OFF);
    holder.advancedConditionsPref.addWidgetBinding(holder.advancedCallIntervalPref, MetaCheckBoxPreference.BOOLEAN_CONVERTER_OFF);
    holder.advancedConditionsPref.addWidgetBinding(holder.advancedBlockTypeLabel, MetaCheckBoxPreference.BOOLEAN_CONVERTER_OFF);

    holder.smsByContentPref.addWidgetBinding(holder.smsByContentSpinner, MetaCheckBoxPreference.BOOLEAN_CONVERTER_OFF);
    holder.smsByContentPref.addWidgetBinding(holder.logSmsByContentCheck, MetaCheckBoxPreference.BOOLEAN_CONVERTER_OFF);
    holder.smsByContentPref.addWidgetBinding(holder.smsByContentFilter, MetaCheckBoxPreference.BOOLEAN_CONVERTER_OFF);
    holder.smsByContentPref.addWidgetBinding(holder.smsUseRegexPref, MetaCheckBoxPreference.BOOLEAN_CONVERTER_OFF);

    //Advanced options
    holder.advancedConditionsPref.setChecked(params.getBoolean(5, false));
    // Panel expansion and the enabled state of the advanced widgets follow stored key 5 at build
    // time.
    holder.advancedConditionsPanel.setExpanded(holder.advancedConditionsPref.isChecked());
    holder.advancedCallSpinner.setEnabled(holder.advancedConditionsPref.isChecked());
    holder.advancedCallTimesPref.setEnabled(holder.advancedConditionsPref.isChecked());

    //SMS by content
    final int matchMode = params.getInt(9, 0);
    // Key 9 maps onto two checkboxes: 0 clears both, 1 checks only content, 2 checks both; any
    // other value leaves both as the layout set them.
    if (matchMode == 0) {
      holder.smsByContentPref.setChecked(false);
      holder.smsUseRegexPref.setChecked(false);
    } else if (matchMode == 1) {
      holder.smsByContentPref.setChecked(true);
      holder.smsUseRegexPref.setChecked(false);
    } else if (matchMode == 2) {
      holder.smsByContentPref.setChecked(true);
      holder.smsUseRegexPref.setChecked(true);
    }

    holder.smsByContentFilter.setText(params.getString(10));

    return holder.root;
  }

  @Override
  public boolean applyView(ActionContext dest, View view, int[] csidList) {
    SettingsHolder holder = (SettingsHolder) ViewTags.fromView(view);
    // Spinner item ids are passed to fromValue as the stored values, the same way onItemSelected
    // reads them.
    final CallBlockType c = CallBlockType.fromValue((int) holder.callActionSpinner.getSelectedItemId());
    final SmsBlockMode sms = SmsBlockMode.fromValue((int) holder.smsActionSpinner.getSelectedItemId());
    final SmsBlockMode mms = SmsBlockMode.fromValue((int) holder.mmsActionSpinner.getSelectedItemId());

    final CallBlockType advCall = CallBlockType.fromValue((int) holder.advancedCallSpinner.getSelectedItemId());
    final SmsBlockMode spm = SmsBlockMode.fromValue((int) holder.smsByContentSpinner.getSelectedItemId());

    dest.setInt(1, c.value);
    dest.setInt(2, sms.value);
    dest.setInt(14, mms.value);

    // Log flags are written only for blocking modes; for a non-blocking choice onItemSelected
    // forced the checkbox off, so skipping the write keeps the earlier stored flag instead of
    // saving false.
    if (c.isBlocking()) {
      dest.setBoolean(3, holder.logCallCheck.isChecked());
    }

    if (sms.isBlocking()) {
      dest.setBoolean(4, holder.logSmsCheck.isChecked());
    }

    if (mms.isBlocking()) {
      dest.setBoolean(15, holder.logMmsCheck.isChecked());
    }

    //Advanced
    dest.setInt(6, advCall.value);
    dest.setInt(8, holder.advancedCallTimesPref.getPosition());
    // Milliseconds are truncated to whole minutes, e.g. 90000 ms is stored as 1.
    dest.setInt(7, (int) (holder.advancedCallIntervalPref.getTime() / 60000L));

    //SMS by content
    dest.setInt(11, spm.value);

    if (spm.isBlocking()) {
      dest.setBoolean(12, holder.logSmsByContentCheck.isChecked());
    }

    dest.setBoolean(5, holder.advancedConditionsPref.isChecked());

    // Regex checked forces 2 even if the content checkbox is off; content on with regex off gives
    // 1; both off gives 0.
    int matchMode = holder.smsByContentPref.isChecked() ? 1 : 0;
    matchMode = holder.smsUseRegexPref.isChecked() ? 2 : matchMode;

    dest.setInt(9, matchMode);
    // The filter is stored trimmed; when getText is null, key 10 keeps its previous value.
    if (holder.smsByContentFilter.getText() != null) {
      dest.setString(10, holder.smsByContentFilter.getText().toString().trim());
    }

    // Returns true on every path.
    return true;
  }

  @Override
  public void addStatIcon(ActionContext params, ArrayList<Integer> rawList) {
    CallBlockType c = getCallAction(params);

    // None adds no icon; Allow adds the allow icon and every other type the block icon. The sms
    // check below follows the same rule, and mms and content modes add no icon.
    if (c != CallBlockType.None) {
      addIcon(c == CallBlockType.Allow ? R.drawable.ic_action_stat_allow_call : R.drawable.ic_action_stat_block_call, rawList);
    }

    // This read can also run the key 2/13 migration.
    SmsBlockMode sms = getCallBlockType(params);

    if (sms != SmsBlockMode.None) {
      addIcon(sms == SmsBlockMode.Allow ? R.drawable.ic_action_stat_allow_sms : R.drawable.ic_action_stat_block_sms, rawList);
    }
  }

  /**
   * Field initializers run right after super(root), so both text views are looked up before the
   * constructor body runs.
   */
  static class PreviewHolder extends ViewTags {
    TextView blockDescr = (TextView) findView(R.id.block_descr);
    TextView logDescr = (TextView) findView(R.id.log_descr);

    public PreviewHolder(View root) {
      super(root);
    }

    /**
     * Blocking modes give yes or no depending on the log flag; non-blocking modes give none.
     */
    String describe(boolean isBlocked, boolean isLogged) {
      int tag = isBlocked ? isLogged ? R.string.yes : R.string.no : R.string.none;
      return root.getContext().getString(tag);
    }
  }

  static class SettingsHolder extends ViewTags implements AdapterView.OnItemSelectedListener {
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

    /**
     * The field initializers for the three action spinners and log checkboxes run after
     * super(root) and before this body, so they exist when adapters and listeners are attached
     * here.
     */
    public SettingsHolder(View root) {
      super(root);
      // Each spinner gets its own adapter over all values of its enum; call and advanced spinners
      // both list every CallBlockType.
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
      // These four spinners share this listener; the advanced call spinner is not registered, so
      // no log checkbox follows it.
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
      this.smsByContentPref.addWidgetBinding(this.smsByContentFilter, MetaPreference.defaultNotifier);
      this.smsByContentPref.addWidgetBinding(findView(R.id.sms_by_content_desc), MetaPreference.defaultNotifier);
      this.smsByContentPref.addWidgetBinding(this.smsUseRegexPref, MetaPreference.defaultNotifier);
      this.smsByContentPref.addWidgetBinding(this.smsByContentSpinner, MetaPreference.defaultNotifier);
      this.smsByContentPref.addWidgetBinding(this.smsByContentLabel, MetaPreference.defaultNotifier);
      this.smsByContentPref.addWidgetBinding(this.logSmsByContentCheck, MetaPreference.defaultNotifier);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      // Every registered spinner is one of the four compared below, so these defaults are always
      // replaced.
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
      // A separate if, not else-if; the content spinner never equals the other three, so the
      // effect is the same.
      if (parent == this.smsByContentSpinner) {
        chkbox = this.logSmsByContentCheck;
        enabled = SmsBlockMode.fromValue((int) id).isBlocking();
      }
      // The tag remembers the user's log choice: with log checked and Allow picked, the tag saves
      // true, then the box is disabled and cleared; picking Block later finds the box disabled,
      // restores true from the tag and re-enables it.
      if (chkbox.isEnabled()) {
        parent.setTag(Boolean.valueOf(chkbox.isChecked()));
      } else if (parent.getTag() instanceof Boolean) {
        chkbox.setChecked(((Boolean) parent.getTag()).booleanValue());
      }
      // A non-blocking mode disables and unchecks its log checkbox, which applyView then leaves
      // unstored.
      chkbox.setEnabled(enabled);
      if (!enabled) {
        chkbox.setChecked(false);
      }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
  }
}
