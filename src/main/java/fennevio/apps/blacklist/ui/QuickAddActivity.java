/*
 * Lets the user add a blacklist entry, or edit an existing one, by choosing a number, contact or
 * caller category and then a target list and optional profile. Callers start it through the three
 * static intent factories, and initFromIntent reads their extras to pick edit mode, pin a list or
 * profile, or prefill a number. onCreate wires the views, and a background thread then builds the
 * contact, list and profile suggestion adapters and hands each to the UI thread. On submit, edit
 * mode rewrites currentEntry in place. Add mode finds or creates the list and profile, adds the
 * entry to the list and links that list to the profile once.
 */
package fennevio.apps.blacklist.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.profile.Entry;
import fennevio.apps.blacklist.profile.EntryList;
import fennevio.apps.blacklist.profile.ProfileEntry;
import fennevio.apps.blacklist.profile.ProfileWithEntries;
import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.db.raw.EntryType;
import fennevio.apps.blacklist.ui.base.MacroDialog;
import fennevio.apps.blacklist.ui.base.ProtectedActivity;
import fennevio.apps.blacklist.ui.renderers.BlacklistEntryRenderer;
import fennevio.apps.blacklist.ui.renderers.EntryNameRenderer;
import fennevio.apps.blacklist.ui.renderers.ProfileNameRenderer;
import fennevio.apps.blacklist.utils.PhoneLogHelper;
import fennevio.apps.blacklist.utils.CallerInfo;
import fennevio.apps.blacklist.utils.GroupEntry;
import fennevio.apps.blacklist.utils.PhoneUtils;

import java.util.ArrayList;

import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;
import tiny.lib.misc.annotations.FragmentLayout;
import tiny.lib.misc.annotations.ViewInject;
import tiny.lib.misc.app.ExArrayAdapter;
import tiny.lib.misc.utils.StringUtils;
import tiny.lib.sorm.DatabaseManager;
import tiny.lib.ui.widget.Alignment;
import tiny.lib.ui.widget.TooltipPosition;
import tiny.lib.ui.widget.TooltipView;

/**
 * The activity is also its own Runnable, whose run() loads the adapters off the UI thread, and the
 * focus listener of the list and profile fields, which forwards focus changes to onClick.
 */
@FragmentLayout(layout = "R.layout.quick_add_screen")
public class QuickAddActivity extends ProtectedActivity implements View.OnFocusChangeListener, Runnable {

    /**
     * initFromIntent looks this id up in the entry list cache; only if the entry exists does the
     * screen switch to edit mode, with the profile and list sections hidden and the add button
     * relabelled as save.
     */
    public static Intent createEntryIntent(Context context, int entryId) {
        final Intent intent = new Intent(context, AppContext.resolveClass(QuickAddActivity.class));
        intent.putExtra("entry_id", entryId);
        return intent;
    }

    /**
     * initFromIntent reads this number; "-1" is turned into the unknown-numbers category, "-2"
     * into restricted numbers, and any other value is treated as a phone number.
     */
    public static Intent createNumberIntent(Context context, String number) {
        final Intent intent = new Intent(context, AppContext.resolveClass(QuickAddActivity.class));
        intent.putExtra("number", number);
        return intent;
    }

    /**
     * The list field is always disabled for this intent; the profile field and checkbox stay
     * disabled too, because this factory never sets the "enable_edit_profile" extra that
     * initFromIntent checks.
     */
    public static Intent createProfileListIntent(Context context, int profileId, int listId) {
        final Intent intent = new Intent(context, AppContext.resolveClass(QuickAddActivity.class));
        intent.putExtra("profile_id", profileId);
        intent.putExtra("list_id", listId);
        return intent;
    }


    /**
     * Request code for the source picker; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int ACTIVITY_SOURCE = 0xFF01;

    @ViewInject(id = "R.id.view_profile_details")
    View profileDetailsView;
    @ViewInject(id = "R.id.cb_profile_details", click = true)
    CheckBox profileDetailsCheck;
    @ViewInject(id = "R.id.view_list_details")
    View listDetailsView;
    @ViewInject(id = "R.id.cb_list_details", click = true)
    CheckBox listDetailsCheck;
    @ViewInject(id = "R.id.ed_contact", click = true)
    AutoCompleteTextView contactEdit;
    @ViewInject(id = "R.id.ed_profile", click = true)
    AutoCompleteTextView profileEdit;
    @ViewInject(id = "R.id.ed_list", click = true)
    AutoCompleteTextView listEdit;
    @ViewInject(id = "R.id.ed_contact_name")
    EditText contactNameEdit;
    @ViewInject(id = "R.id.btn_add")
    Button addButton;
    @ViewInject(id = "R.id.btn_cancel")
    Button cancelButton;
    @ViewInject(id = "R.id.btn_select_source", click = true)
    View selectSrcButton;
    @ViewInject(id = "R.id.tooltip_popup_view")
    TooltipView tooltipView;
    /**
     * Filled by loadSourceAdapter on the background thread, so it is null until that thread has
     * run.
     */
    ExArrayAdapter<CallerInfo> sourceAdapter;
    ExArrayAdapter<EntryList> listAdapter;
    ExArrayAdapter<ProfileWithEntries> profileAdapter;
    InputMethodManager inputMethodManager;
    /**
     * When non-null, getContactFromInput returns this object instead of building one from the two
     * text fields; it is set by applyPickedSource and by edit mode in initFromIntent.
     */
    CallerInfo selectedContact;
    /**
     * Detached around programmatic text changes in setContactNumber, so only edits made by the
     * user reach it.
     */
    TextWatcher contactNumberWatcher = new ContactNumberWatcher(this);
    /**
     * Built with no items and attached only briefly, while setContactNumber writes text into the
     * contact field.
     */
    private ExArrayAdapter<CallerInfo> defaultAdapter;
    private ProfileNameRenderer profileRenderer;
    private EntryNameRenderer listRenderer;
    private BlacklistEntryRenderer sourceRenderer;
    private TextWatcher contactNameWatcher = new ContactNameWatcher(this);
    /**
     * Set only from the "profile_id" extra; when set, findOrCreateProfile returns it instead of
     * searching by name.
     */
    private ProfileWithEntries currentProfile;
    /**
     * Set only from the "list_id" extra; findOrCreateList always prefers it over the typed list
     * name.
     */
    private EntryList currentList;
    /**
     * Non-null means edit mode: submit calls updateEntry on this entry instead of creating a new
     * one.
     */
    private Entry currentEntry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getToolbar().setMenu(R.menu.menu_help);
        getToolbar().setTitle(R.string.as_quick_add);


        // The tutorial tooltips are added only while the config flag for the lists tutorial is on.
        if (Config.isShowListsTutorial()) {
            tooltipView.addTooltip(R.string.tooltip_qick_add_source_btn, selectSrcButton, TooltipPosition.UpRight);
            tooltipView.addTooltip(R.string.tooltip_qucik_add_welcome, tooltipView, TooltipPosition.CenterFloating, Alignment.Bottom);
        }

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        contactEdit.setOnItemClickListener(new ContactSelectedListener(this));

        profileRenderer = new ProfileNameRenderer();
        listRenderer = new EntryNameRenderer();
        sourceRenderer = new BlacklistEntryRenderer();

        listEdit.setOnItemClickListener(new HideKeyboardOnItemClickListener(this, listEdit));
        profileEdit.setOnItemClickListener(new HideKeyboardOnItemClickListener(this, profileEdit));
        listEdit.setOnFocusChangeListener(this);
        profileEdit.setOnFocusChangeListener(this);

        // Empty adapter that setContactNumber attaches while it sets text.
        defaultAdapter = new ExArrayAdapter<CallerInfo>(this, null, 2, new BlacklistEntryRenderer());

        contactEdit.addTextChangedListener(contactNumberWatcher);
        contactNameEdit.addTextChangedListener(contactNameWatcher);

        // Must run after defaultAdapter and both watchers exist, because it can call
        // setContactNumber and setContactName, which swap the adapter and detach and reattach the
        // watchers.
        initFromIntent(getIntent());

        // Contacts and the list and profile caches are read on a separate thread; each load method
        // posts its own UI update through runOnUiThread.
        new Thread(this).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the first picked entry and its type are applied; further picks are ignored, and
        // empty or missing arrays change nothing.
        if (requestCode == ACTIVITY_SOURCE && resultCode == RESULT_OK) {
            final String[] entries = data.getStringArrayExtra("picked_entries");
            final int[] types = data.getIntArrayExtra("picked_types");

            if (types != null && entries != null && entries.length > 0 && types.length > 0) {
                applyPickedSource(entries[0], types[0]);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        // The three renderers given to the adapters are shut down when the screen stops.
        profileRenderer.shutdown();
        listRenderer.shutdown();
        sourceRenderer.shutdown();
        super.onStop();
    }

    /**
     * In edit mode the entry is updated and the screen closes at once; in add mode
     * saveOrAskForList decides whether to save now or first show a dialog about the missing list.
     */
    private void submit() {
        if (currentEntry != null) {
            updateEntry(getContactFromInput());
            finish();
        } else {
            saveOrAskForList(getContactFromInput(), listEdit.getText().toString(), profileEdit.getText().toString());
        }
    }

    /**
     * Precondition handling: a null contact, meaning getContactFromInput found no number, shows an
     * error and saves nothing. The profile is resolved before the list, and the list before the
     * entry, so a new profile or list is stored even if the type switch below later returns early.
     */
    void saveEntry(CallerInfo contact, String list, String profile) {
        if (contact == null) {
            MacroDialog.showAlertById(R.string.val_err_no_number, null);
            return;
        }

        final ProfileWithEntries active = findOrCreateProfile(profile);
        final EntryList dest = findOrCreateList(list, contact);
        final Entry entry = dest.addEntry(DatabaseManager.getWriteSession());

        // A GroupEntry is always stored as a group, whatever numberType it held before.
        if (contact instanceof GroupEntry) {
            contact.numberType = EntryType.Group;
        }

        switch (contact.numberType) {
            case Number:
                entry.raw.isGenName = contact.fromContacts;
                entry.raw.name = contact.displayName != null ? contact.displayName : "";
                entry.raw.number = contact.number;
                // A number containing * or # is stored as a Wildcard and kept exactly as typed, so
                // "*123#" stays "*123#". Only plain numbers go through stripToDialDigits, and only
                // when the clear-numbers setting is on.
                if (contact.number.contains("*") || contact.number.contains("#")) {
                    entry.raw.type = EntryType.Wildcard;
                } else {
                    if (Config.isClearNumbers()) {
                        entry.raw.number = PhoneUtils.stripToDialDigits(entry.raw.number);
                    }
                }
                break;
            // Category entries store their localized label as both name and number, so their
            // number field holds text, not dial digits.
            case InPeoples:
                entry.raw.isGenName = false;
                entry.raw.name = getString(R.string.in_peoples);
                entry.raw.number = getString(R.string.in_peoples);
                entry.raw.type = EntryType.InPeoples;
                break;
            case NotInPeoples:
                entry.raw.isGenName = false;
                entry.raw.name = getString(R.string.not_in_peoples);
                entry.raw.number = getString(R.string.not_in_peoples);
                entry.raw.type = EntryType.NotInPeoples;
                break;
            case Group:
                entry.raw.isGenName = contact.fromContacts;
                entry.raw.name = contact.displayName != null ? contact.displayName : "";
                entry.raw.number = contact.number;
                entry.raw.type = EntryType.Group;
                break;
            case Unknown:
                entry.raw.isGenName = false;
                entry.raw.name = getString(R.string.unknown_numbers);
                entry.raw.number = getString(R.string.unknown_numbers);
                entry.raw.type = EntryType.Unknown;
                break;
            case Restricted:
                entry.raw.isGenName = false;
                entry.raw.name = getString(R.string.restricted_numbers);
                entry.raw.number = getString(R.string.restricted_numbers);
                entry.raw.type = EntryType.Restricted;
                break;

            case Everyone:
                entry.raw.isGenName = false;
                entry.raw.name = getString(R.string.everyone);
                entry.raw.number = getString(R.string.everyone);
                entry.raw.type = EntryType.Everyone;
                break;

            case NumberLike:
                entry.raw.isGenName = false;
                entry.raw.name = getString(R.string.numberlike_number);
                entry.raw.number = getString(R.string.numberlike_number);
                entry.raw.type = EntryType.NumberLike;
                break;

            case InCallLogIncoming:
                entry.raw.isGenName = false;
                entry.raw.name = getString(R.string.in_call_log_incoming);
                entry.raw.number = getString(R.string.in_call_log_incoming);
                entry.raw.type = EntryType.InCallLogIncoming;
                break;

            case InCallLogMissed:
                entry.raw.isGenName = false;
                entry.raw.name = getString(R.string.in_call_log_missed);
                entry.raw.number = getString(R.string.in_call_log_missed);
                entry.raw.type = EntryType.InCallLogMissed;
                break;

            case InCallLogOutgoing:
                entry.raw.isGenName = false;
                entry.raw.name = getString(R.string.in_call_log_outgoing);
                entry.raw.number = getString(R.string.in_call_log_outgoing);
                entry.raw.type = EntryType.InCallLogOutgoing;
                break;

            // Any type not named in this switch, Wildcard for example, returns here, so neither
            // save() nor the profile link below runs.
            default:
                return;
        }

        // Saved before linking, so the entry is stored even when no profile is involved.
        entry.raw.save();

        // active is null in add mode when the profile checkbox is unchecked, and then the list is
        // not linked to any profile. The loop looks for an existing link to dest, so a list is
        // linked to a profile at most once.
        if (active != null) {
            ProfileEntry link = null;
            for (ProfileEntry e : active.getAll()) {
                if (e.getListId() == dest.list._id) {
                    link = e;
                    break;
                }
            }

            if (link == null) {
                active.addEntry(DatabaseManager.getWriteSession(), dest);
            }
        }
    }

    /**
     * An empty list name does not save anything here; it opens a dialog whose listener gets the
     * same contact, list and profile values, and the screen stays open. With a name given, the
     * entry is saved and the screen closes.
     */
    private void saveOrAskForList(CallerInfo callerInfo, String list, String profile) {
        if (StringUtils.isEmpty(list)) {
            MacroDialog.createAlertDialogFromIds(
                    R.string.warning,
                    R.string.msg_no_list_selected,
                    true,
                    new QuickAddConfirmListener(this, callerInfo, list, profile),
                    new int[]{R.string.create_list, R.string.cancel}).show();
        } else {
            saveEntry(callerInfo, list, profile);
            finish();
        }
    }

    /**
     * With an empty name the title comes from the fmt_list_for format, filled with the contact's
     * display name or, if that is empty, its number; for example, no name and number "5551234"
     * uses "5551234". callerInfo must be non-null on that path. In both branches the name is saved
     * on the EntryList that entryListCache.get() returns.
     */
    private EntryList createList(String list, CallerInfo callerInfo) {
        final EntryList dest;

        if (StringUtils.isEmpty(list)) {
            final String title = String.format(getResources().getString(R.string.fmt_list_for),
                    StringUtils.isEmpty(callerInfo.displayName) ? callerInfo.number : callerInfo.displayName);
            dest = BlacklistDao.getInstance().entryListCache.get();
            dest.list.name = title;
            dest.list.save();
        } else {
            dest = BlacklistDao.getInstance().entryListCache.get();
            dest.list.name = list;
            dest.list.save();
        }
        return dest;
    }

    /**
     * Names and saves the ProfileWithEntries that profileCache.get() returns; the name is used as
     * given, with no duplicate check here.
     */
    private ProfileWithEntries createProfile(String name) {
        final ProfileWithEntries profile = BlacklistDao.getInstance().profileCache.get();
        profile.profile.name = name;
        profile.profile.save();
        return profile;
    }

    /**
     * Type codes: 1 is a group, 2 to 6 are the in-contacts, not-in-contacts, unknown, restricted
     * and everyone categories, and 10 to 13 are number-like and the incoming, outgoing and missed
     * call-log categories. Any other code, including 0, takes the default branch and treats entry
     * as a phone number. The name field is cleared first, so a branch that sets no name leaves it
     * empty.
     */
    private void applyPickedSource(String entry, int type) {
        setContactName("");
        switch (type) {
            // The number stays editable with the caret at its end. If a contact is found for it,
            // the name reads "display (label)", so "Ann" with label "Mobile" gives "Ann (Mobile)"
            // and a null label gives "Ann ()".
            default:
                setContactNumber(entry);
                contactEdit.setSelection(contactEdit.getText().length());
                contactEdit.setEnabled(true);

                final CallerInfo contactInfo = PhoneUtils.lookupCallerInfo(entry);
                if (contactInfo != null) {
                    contactInfo.numberType = EntryType.Number;
                    selectedContact = contactInfo;
                    setContactName(String.format("%s (%s)",
                            contactInfo.displayName != null ? contactInfo.displayName : "",
                            contactInfo.label != null ? contactInfo.label : ""));
                }
                break;

            // A group and every category below disable the contact field, so the user cannot type
            // over the chosen value.
            case 1:
                setContactName(getString(R.string.fmt_group, entry));
                setContactNumber(entry);
                selectedContact = new GroupEntry(entry);
                contactEdit.setEnabled(false);
                break;

            case 2:
                setContactNumber(getString(R.string.in_peoples));
                setContactName(getString(R.string.in_peoples));
                selectedContact = new CallerInfo(getString(R.string.in_peoples), getString(R.string.in_peoples),
                        "", 0, EntryType.InPeoples);
                contactEdit.setEnabled(false);
                break;

            case 3:
                setContactNumber(getString(R.string.not_in_peoples));
                setContactName(getString(R.string.not_in_peoples));
                selectedContact = new CallerInfo(getString(R.string.not_in_peoples), getString(R.string.not_in_peoples),
                        "", 0, EntryType.NotInPeoples);
                contactEdit.setEnabled(false);
                break;

            case 4:
                setContactNumber(getString(R.string.unknown_numbers));
                setContactName(getString(R.string.unknown_numbers));
                selectedContact = new CallerInfo(getString(R.string.unknown_numbers), getString(R.string.unknown_numbers),
                        "", 0, EntryType.Unknown);
                contactEdit.setEnabled(false);
                break;

            case 5:
                setContactNumber(getString(R.string.restricted_numbers));
                setContactName(getString(R.string.restricted_numbers));
                selectedContact = new CallerInfo(getString(R.string.restricted_numbers), getString(R.string.restricted_numbers),
                        "", 0, EntryType.Restricted);
                contactEdit.setEnabled(false);
                break;

            // For the everyone, number-like and call-log cases the *_desc string goes into the
            // CallerInfo's number slot, but saveEntry replaces both name and number with the plain
            // label, so the description is never stored.
            case 6:
                setContactNumber(getString(R.string.everyone));
                setContactName(getString(R.string.everyone));
                selectedContact = new CallerInfo(getString(R.string.everyone), getString(R.string.everyone_desc),
                        "", 0, EntryType.Everyone);
                contactEdit.setEnabled(false);
                break;

            case 10:
                setContactNumber(getString(R.string.numberlike_number));
                setContactName(getString(R.string.numberlike_number));
                selectedContact = new CallerInfo(getString(R.string.numberlike_number), getString(R.string.numberlike_number_desc),
                        "", 0, EntryType.NumberLike);
                contactEdit.setEnabled(false);
                break;

            case 11:
                setContactNumber(getString(R.string.in_call_log_incoming));
                setContactName(getString(R.string.in_call_log_incoming));
                selectedContact = new CallerInfo(getString(R.string.in_call_log_incoming), getString(R.string.in_call_log_incoming_desc),
                        "", 0, EntryType.InCallLogIncoming);
                contactEdit.setEnabled(false);
                break;

            case 12:
                setContactNumber(getString(R.string.in_call_log_outgoing));
                setContactName(getString(R.string.in_call_log_outgoing));
                selectedContact = new CallerInfo(getString(R.string.in_call_log_outgoing), getString(R.string.in_call_log_outgoing_desc),
                        "", 0, EntryType.InCallLogOutgoing);
                contactEdit.setEnabled(false);
                break;

            case 13:
                setContactNumber(getString(R.string.in_call_log_missed));
                setContactName(getString(R.string.in_call_log_missed));
                selectedContact = new CallerInfo(getString(R.string.in_call_log_missed), getString(R.string.in_call_log_missed_desc),
                        "", 0, EntryType.InCallLogMissed);
                contactEdit.setEnabled(false);
                break;
        }
    }

    /**
     * Lookup order: the list pinned by the intent, then any cached list whose name matches
     * case-insensitively (typing "work" finds "Work"), then a new list. An empty name skips the
     * search, and createList builds a title from the contact.
     */
    private EntryList findOrCreateList(String list, CallerInfo callerInfo) {
        final EntryList dest;

        if (currentList != null) {
            dest = currentList;
        } else {
            if (!StringUtils.isEmpty(list)) {
                for (EntryList el : BlacklistDao.getInstance().entryListCache.getAll()) {
                    if (StringUtils.equalsIgnoreCaseNullSafe(el.list.name, list)) {
                        return el;
                    }
                }
            }

            dest = createList(list, callerInfo);
        }
        return dest;
    }

    /**
     * Returns null unless an entry is being edited or the profile checkbox is checked. Within
     * that: the profile pinned by the intent wins; otherwise a name is matched case-insensitively
     * against the cache, and a new profile is created if none matches; an empty name falls back to
     * Config.getActiveProfile().
     */
    private ProfileWithEntries findOrCreateProfile(String profile) {
        final ProfileWithEntries active;

        if (currentEntry != null || profileDetailsCheck.isChecked()) {
            if (currentProfile != null) {
                active = currentProfile;
            } else {
                if (!StringUtils.isEmpty(profile)) {
                    for (ProfileWithEntries p : BlacklistDao.getInstance().profileCache.getAll()) {
                        if (StringUtils.equalsIgnoreCaseNullSafe(p.profile.name, profile)) {
                            return p;
                        }
                    }
                    return createProfile(profile);
                } else {
                    active = Config.getActiveProfile();
                }
            }
        } else {
            active = null;
        }
        return active;
    }

    /**
     * Runs on the background thread: contacts are gathered and the adapter is built here, but
     * attaching it to the view is posted to the UI thread.
     */
    private void loadSourceAdapter() {
        final ArrayList<CallerInfo> items = new ArrayList<CallerInfo>();
        PhoneLogHelper.fillContacts(items);

        sourceAdapter = new ExArrayAdapter<CallerInfo>(this, items, 2, sourceRenderer);

        runOnUiThread(new SetContactAdapterRunnable(this));
    }

    /**
     * An "entry_id" that resolves to an entry sets up edit mode and returns, so the other extras
     * are then ignored. Otherwise "profile_id", "list_id" and "number" are each applied when
     * present, with -1 or an empty string meaning absent.
     */
    private void initFromIntent(Intent intent) {
        int tmp;
        if (intent.hasExtra("entry_id")) {
            tmp = intent.getIntExtra("entry_id", -1);
            if (tmp != -1) {
                currentEntry = BlacklistDao.getInstance().entryListCache.getEntry(tmp);
                if (currentEntry != null) {
                    profileDetailsView.setVisibility(View.GONE);
                    profileDetailsCheck.setVisibility(View.GONE);
                    listDetailsView.setVisibility(View.GONE);
                    listDetailsCheck.setVisibility(View.GONE);
                    listDetailsView.setVisibility(View.GONE);
                    addButton.setText(R.string.save);
                    getToolbar().setTitle(R.string.edit_entry);
                    // Wraps the stored entry so that getContactFromInput returns it, with its
                    // stored type, on submit.
                    selectedContact = new CallerInfo(currentEntry.raw.name, currentEntry.raw.number, null, 0, currentEntry.raw.type);
                    setContactNumber(currentEntry.raw.number);
                    setContactName(currentEntry.raw.name);
                    // Only plain-number and wildcard entries keep an editable number field;
                    // category and group entries do not.
                    if (currentEntry.raw.type == EntryType.Number || currentEntry.raw.type == EntryType.Wildcard) {
                        contactEdit.setEnabled(true);
                    } else {
                        contactEdit.setEnabled(false);
                    }
                    return;
                }
            }
        }

        tmp = intent.getIntExtra("profile_id", -1);
        if (tmp != -1) {
            profileDetailsView.setVisibility(View.VISIBLE);
            profileDetailsCheck.setVisibility(View.VISIBLE);
            // The same extra controls both the profile field and its checkbox; the checkbox is
            // checked in either case, so findOrCreateProfile will use currentProfile.
            profileEdit.setEnabled(intent.getBooleanExtra("enable_edit_profile", false));
            profileDetailsCheck.setEnabled(intent.getBooleanExtra("enable_edit_profile", false));
            profileDetailsCheck.setChecked(true);

            currentProfile = BlacklistDao.getInstance().profileCache.getById(tmp);
            Logger.check(currentProfile != null, "initFromIntent: Profile = null!(profileId = %d)", tmp);
            profileEdit.setText(currentProfile.profile.name);
        }

        tmp = intent.getIntExtra("list_id", -1);
        if (tmp != -1) {
            listDetailsView.setVisibility(View.VISIBLE);
            listDetailsCheck.setVisibility(View.VISIBLE);
            listDetailsCheck.setEnabled(false);
            listDetailsCheck.setChecked(true);
            listEdit.setEnabled(false);

            currentList = BlacklistDao.getInstance().entryListCache.getById(tmp);
            Logger.check(currentList != null, "initFromIntent: mCurrentList = null!(mListId = %d)", tmp);

            listEdit.setText(currentList.list.name);

            // With a pinned list and no pinned profile, the profile section is hidden entirely.
            if (currentProfile == null) {
                profileDetailsView.setVisibility(View.GONE);
                profileDetailsCheck.setVisibility(View.GONE);
            }
        }

        // For example, number "-1" applies code 4, the unknown-numbers category; "-2" applies code
        // 5, restricted; "5551234" applies code 0 and is looked up as a contact.
        if (!StringUtils.isEmpty(intent.getStringExtra("number"))) {
            final String number = intent.getStringExtra("number");
            if ("-1".equals(number)) {
                applyPickedSource(number, 4);
            } else if ("-2".equals(number)) {
                applyPickedSource(number, 5);
            } else {
                applyPickedSource(number, 0);
            }
        }
    }

    /**
     * Runs on the background thread; the list adapter is built from every cached list and attached
     * on the UI thread.
     */
    private void loadListAdapter() {
        listAdapter = new ExArrayAdapter<EntryList>(this, BlacklistDao.getInstance().entryListCache.getAll(), 2, listRenderer);
        runOnUiThread(new SetListAdapterRunnable(this));
    }

    /**
     * Same pattern as loadListAdapter, over every cached profile.
     */
    private void loadProfileAdapter() {
        profileAdapter = new ExArrayAdapter<ProfileWithEntries>(this, BlacklistDao.getInstance().profileCache.getAll(), 2, profileRenderer);
        runOnUiThread(new SetProfileAdapterRunnable(this));
    }

    /**
     * The stored name always comes from the name field, overwriting the contact's displayName. A
     * null contact, which means the number field was empty, skips the copy, and only the category
     * switch and save below run.
     */
    private void updateEntry(CallerInfo contact) {
        if (contact != null) {
            currentEntry.raw.type = contact.numberType;
            contact.displayName = contactNameEdit.getText().toString();
            currentEntry.raw.isGenName = contact.fromContacts;
            currentEntry.raw.name = contact.displayName != null ? contact.displayName : "";
            currentEntry.raw.number = contact.number;
            // Only an entry whose type is Number is checked for * or #; such an entry becomes a
            // Wildcard with isGenName cleared. An entry that is already a Wildcard keeps its
            // number as typed.
            if (currentEntry.raw.type == EntryType.Number && (contact.number.contains("*") || contact.number.contains("#"))) {
                currentEntry.raw.type = EntryType.Wildcard;
                currentEntry.raw.isGenName = false;
            }

            if (currentEntry.raw.type == EntryType.Number && Config.isClearNumbers()) {
                currentEntry.raw.number = PhoneUtils.stripToDialDigits(currentEntry.raw.number);
            }
        }

        // For category types the number is reset to the localized label whatever was typed, while
        // the name from the field is kept, so an everyone entry renamed "All callers" still stores
        // the everyone label as its number. Number, Wildcard and Group keep the copied values.
        switch (currentEntry.raw.type) {
            case InPeoples:
                currentEntry.raw.isGenName = false;
                currentEntry.raw.number = getString(R.string.in_peoples);
                currentEntry.raw.type = EntryType.InPeoples;
                break;
            case NotInPeoples:
                currentEntry.raw.isGenName = false;
                currentEntry.raw.number = getString(R.string.not_in_peoples);
                currentEntry.raw.type = EntryType.NotInPeoples;
                break;
            case Unknown:
                currentEntry.raw.isGenName = false;
                currentEntry.raw.number = getString(R.string.unknown_numbers);
                currentEntry.raw.type = EntryType.Unknown;
                break;
            case Restricted:
                currentEntry.raw.isGenName = false;
                currentEntry.raw.number = getString(R.string.restricted_numbers);
                currentEntry.raw.type = EntryType.Restricted;
                break;

            case Everyone:
                currentEntry.raw.isGenName = false;
                currentEntry.raw.number = getString(R.string.everyone);
                currentEntry.raw.type = EntryType.Everyone;
                break;

            case NumberLike:
                currentEntry.raw.isGenName = false;
                currentEntry.raw.number = getString(R.string.numberlike_number);
                currentEntry.raw.type = EntryType.NumberLike;
                break;

            case InCallLogIncoming:
                currentEntry.raw.isGenName = false;
                currentEntry.raw.number = getString(R.string.in_call_log_incoming);
                currentEntry.raw.type = EntryType.InCallLogIncoming;
                break;

            case InCallLogMissed:
                currentEntry.raw.isGenName = false;
                currentEntry.raw.number = getString(R.string.in_call_log_missed);
                currentEntry.raw.type = EntryType.InCallLogMissed;
                break;

            case InCallLogOutgoing:
                currentEntry.raw.isGenName = false;
                currentEntry.raw.number = getString(R.string.in_call_log_outgoing);
                currentEntry.raw.type = EntryType.InCallLogOutgoing;
                break;
        }

        currentEntry.raw.save();
    }

    /**
     * Prefers selectedContact and otherwise builds a contact from the name and number fields;
     * either way, an empty number returns null, which makes saveEntry show the no-number error.
     * Only a freshly built contact is marked as typed by hand and given the Number type.
     */
    private CallerInfo getContactFromInput() {
        final CallerInfo c = selectedContact != null ? selectedContact : new CallerInfo(contactNameEdit.getText().toString(), contactEdit.getText().toString(), null);
        if (StringUtils.isEmpty(c.number)) {
            return null;
        }

        if (selectedContact == null) {
            c.fromContacts = false;
            c.numberType = EntryType.Number;
        }
        return c;
    }

    /**
     * The name watcher is removed while the text is set, so changes made by code never reach it.
     */
    final void setContactName(String name) {
        contactNameEdit.removeTextChangedListener(contactNameWatcher);
        contactNameEdit.setText(name);
        contactNameEdit.addTextChangedListener(contactNameWatcher);
    }

    /**
     * The text is written while the empty defaultAdapter is attached and the number watcher is
     * detached, so neither the contact suggestions nor the watcher react to it; sourceAdapter is
     * attached again afterwards.
     */
    private void setContactNumber(String number) {
        if (Config.isClearNumbers()) {
            number = PhoneUtils.stripToDialDigits(number);
        }

        contactEdit.setAdapter(defaultAdapter);
        contactEdit.removeTextChangedListener(contactNumberWatcher);
        contactEdit.setText(number);
        contactEdit.addTextChangedListener(contactNumberWatcher);
        contactEdit.setAdapter(sourceAdapter);
    }

    /**
     * Central click dispatch for the buttons, checkboxes and fields; ids not handled here go to
     * the base class.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_add:
                submit();
                break;
            case R.id.btn_select_source:
                // The picker's result comes back to onActivityResult under ACTIVITY_SOURCE.
                final Intent intent = ContactsPickerActivity.createIntent(this, false);
                startActivityForResult(intent, ACTIVITY_SOURCE);
                break;
            // The checkboxes only show or hide their sections here; findOrCreateProfile reads the
            // profile checkbox's state at save time.
            case R.id.cb_list_details:
                listDetailsView.setVisibility(listDetailsCheck.isChecked() ? View.VISIBLE : View.GONE);
                break;
            case R.id.ed_list:
                listEdit.showDropDown();
                break;
            case R.id.cb_profile_details:
                profileDetailsView.setVisibility(profileDetailsCheck.isChecked() ? View.VISIBLE : View.GONE);
                break;
            case R.id.ed_profile:
                profileEdit.showDropDown();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Fires on both gaining and losing focus, and each time onClick runs for the list or profile
     * field, calling showDropDown.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        onClick(v);
    }

    /**
     * Executed on the thread started in onCreate; the three loads run one after another, and each
     * posts its own adapter to the UI thread.
     */
    @Override
    public void run() {
        loadSourceAdapter();
        loadListAdapter();
        loadProfileAdapter();
    }
}
