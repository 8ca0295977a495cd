/*
 * Edits one schedule rule. onCreate takes the schedule for the "schedule_id" extra from the
 * schedule cache, or builds a blank one and flags it new. Preference clicks open a profile picker,
 * start and end time pickers and a weekday picker, and updateSummaries redraws the preference
 * texts from the shared schedule field. Save checks the profile and days, rejects an overlap with
 * another cached schedule, moves a new schedule into a cache-allocated object, saves it and starts
 * PhoneManager with the alarm action. Cancel and Back reload a stored schedule, so unsaved edits
 * are dropped.
 */
package fennevio.apps.blacklist.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.db.raw.RawSchedule;
import fennevio.apps.blacklist.phone.PhoneManager;
import fennevio.apps.blacklist.profile.ProfileWithEntries;
import fennevio.apps.blacklist.profile.Schedule;
import fennevio.apps.blacklist.ui.base.BaseActivity;
import fennevio.apps.blacklist.ui.base.MacroDialog;
import tiny.lib.log.Logger;
import tiny.lib.misc.annotations.FragmentLayout;
import tiny.lib.misc.annotations.PreferenceBind;
import tiny.lib.misc.annotations.PreferenceLayout;
import tiny.lib.misc.annotations.ViewInject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

@FragmentLayout(layout = "R.layout.schedule_setup_activity")
@PreferenceLayout(xml = "R.xml.schedule_preferences", prefsName = "blacklist")
public class ScheduleSetupActivity extends BaseActivity
{
    @ViewInject(id = "R.id.btn_save")
    Button btnSave;

    @ViewInject(id = "R.id.btn_delete")
    Button btnDelete;

    @ViewInject(id = "R.id.btn_cancel")
    Button btnCancel;

    @PreferenceBind(key = "R.string.pref_schedule_start_time", clickListener = true)
    Preference startTimePref;

    @PreferenceBind(key = "R.string.pref_schedule_end_time", clickListener = true)
    Preference endTimePref;

    @PreferenceBind(key = "R.string.pref_schedule_dow", clickListener = true)
    Preference dowPref;

    @PreferenceBind(key = "R.string.pref_schedule_profile", clickListener = true)
    Preference profilePref;

    /**
     * Set only in onCreate when no cached schedule was found; setupViews reads it to hide Delete
     * and relabel Save as Add.
     */
    private boolean newSchedule = false;

    /**
     * The schedule under edit. When a new schedule is saved, this field is replaced by the object
     * the cache hands out.
     */
    Schedule schedule;

    /**
     * Passing -1 opens the screen on a blank schedule, because onCreate skips the cache lookup for
     * -1.
     */
    public static Intent createIntent(Context ctx, int scheduleId)
    {
        Intent res = new Intent(ctx, ScheduleSetupActivity.class);
        res.putExtra("schedule_id", scheduleId);
        return res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getToolbarView().setMenu(R.menu.menu_help);
        getToolbarView().setTitle(getResources().getString(R.string.schedule_rule));

        // A missing extra gives -1 and is treated like an explicit "new" request.
        int scheduleId = getIntParam("schedule_id", -1);
        if (scheduleId != -1)
            schedule = BlacklistDao.getInstance().scheduleCache.getById(scheduleId);

        // Covers both the -1 case and an id that the cache no longer holds. In either case the
        // user edits a fresh RawSchedule.
        if (schedule == null)
        {
            schedule = new Schedule(new RawSchedule());
            newSchedule = true;
        }

        setupViews();
    }

    private void setupViews()
    {
        if (newSchedule)
        {
            btnDelete.setVisibility(View.GONE);
            btnSave.setText(R.string.add);
        }

        updateSummaries();
    }

    /**
     * Rebuilds every summary from the current schedule. A profile id with no cached profile shows
     * the "none" string. The end time comes from getEndTime, not from a raw field, and the days
     * text comes from getDays().describe.
     */
    final void updateSummaries()
    {
        schedule.getUpcomingStart();

        ProfileWithEntries profile = BlacklistDao.getInstance().profileCache.getById(schedule.schedule.profileId);
        String profileName = profile != null ? profile.profile.name : getString(R.string.none);
        profilePref.setTitle(getString(R.string.fmt_schedule_profile, profileName));
        profilePref.setSummary(R.string.summary_schedule_profile);

        startTimePref.setSummary(getString(R.string.summary_schedule_start_time,
                Schedule.formatTime(schedule.schedule.startTime)));

        endTimePref.setSummary(getString(R.string.summary_schedule_end_time, Schedule.formatTime(schedule.getEndTime())));

        dowPref.setSummary(getString(R.string.summary_schedule_dow, schedule.getDays().describe(this, true)));
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_save:
            {
                // Validation runs first, so only a schedule with a profile and at least one day is
                // checked for overlaps. At most one dialog appears per click.
                String errorMsg = validationError();
                if (errorMsg != null)
                    MacroDialog.createAlertDialog(errorMsg, null, new int[]{R.string.ok}).show();
                else if (checkOverlaps())
                {
                    // A new schedule has no cache slot yet. Its fields are copied into an object
                    // from scheduleCache.get(), and that object is the one saved and kept.
                    if (schedule.schedule.isNew())
                    {
                        final Schedule alloc = BlacklistDao.getInstance().scheduleCache.get();
                        schedule.schedule.copyTo(alloc.schedule);
                        schedule = alloc;
                    }
                    schedule.schedule.save();
                    setResult(RESULT_OK);
                    // Started after the save so that PhoneManager's alarm handling works from the
                    // stored rule.
                    startService(PhoneManager.createIntent("ACTION_ALARM_ACTION"));
                    finish();
                }
                break;
            }

            case R.id.btn_cancel:
                // Stored edits are undone before the screen closes with RESULT_CANCELED.
                revertChanges();
                setResult(RESULT_CANCELED);
                finish();
                break;

            case R.id.btn_delete:
                // A schedule that was never saved is not in the cache, so Delete only closes the
                // screen. The result is RESULT_OK in both cases.
                if (!schedule.schedule.isNew())
                    BlacklistDao.getInstance().scheduleCache.remove(schedule);
                setResult(RESULT_OK);
                finish();
                break;

            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Returns the first failing check: no profile (id -1), then no days (mask 0). Null means
     * valid. For example, a schedule with a profile but daysMask 0 returns msg_invalid_dow.
     */
    private String validationError()
    {
        if (schedule.schedule.profileId == -1)
            return getString(R.string.msg_invalid_profile);
        if (schedule.schedule.daysMask == 0)
            return getString(R.string.msg_invalid_dow);
        return null;
    }

    /**
     * Skips the entry equal to the edited schedule, so a stored rule never clashes with its own
     * cached copy. Stops at the first overlap and shows that schedule's profile and summary.
     * Returns true when nothing overlaps, including when the cache is empty.
     */
    private boolean checkOverlaps()
    {
        boolean valid = true;
        List<Schedule> schedules = BlacklistDao.getInstance().scheduleCache.getAll();

        for (Schedule t : schedules)
        {
            if (schedule.equals(t))
                continue;

            if (schedule.overlaps(t))
            {
                MacroDialog.createAlertDialog(getString(R.string.msg_overlaps,
                        BlacklistDao.getInstance().profileCache.getById(t.schedule.profileId), Schedule.summarize(t)), null, new int[]{R.string.ok}).
                        show();
                valid = false;
                break;
            }
        }
        return valid;
    }

    @Override
    public void onBackPressed()
    {
        // Any exception from reverting or from the default Back handling is logged and not
        // rethrown.
        try
        {
            revertChanges();
            super.onBackPressed();
        }
        catch (Exception ex)
        {
            Logger.log("SSA.onBackPressed()", ex);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            // Same request code that onPreferenceClick uses to start the profile picker.
            case 65281:
                if (resultCode == RESULT_OK && data != null)
                {
                    int profileId = data.getIntExtra("profile_id", -1);
                    // A missing or -1 profile id leaves the current profile and its summary
                    // unchanged.
                    if (profileId != -1)
                    {
                        schedule.schedule.profileId = profileId;
                        updateSummaries();
                    }
                }

                break;
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        // A profile click returns true without calling super. Every other key goes through the
        // time and day checks and then on to super, whose result is returned.
        boolean res = true;
        if (profilePref.getKey().equals(preference.getKey()))
        {
            startActivityForResult(ProfilesActivity.createIntent(this, true), 65281);
        }
        else
        {
            if (startTimePref.getKey().equals(preference.getKey()))
            {
                MacroDialog
                        .createTimePickerDialog(0, new StartTimeSetListener(this), Schedule.hours(schedule.schedule.startTime),
                                Schedule.minutes(schedule.schedule.startTime)).show();
            }

            if (endTimePref.getKey().equals(preference.getKey()))
            {
                MacroDialog
                        .createTimePickerDialog(0, new EndTimeSetListener(this), Schedule.hours(schedule.getEndTime()),
                                Schedule.minutes(schedule.getEndTime())).show();
            }

            if (dowPref.getKey().equals(preference.getKey()))
            {
                showDayPicker();
            }

            res = super.onPreferenceClick(preference);
        }

        return res;
    }

    /**
     * Only a stored schedule is reloaded through loadAll. A new one has nothing stored, so it is
     * simply left behind when the screen finishes.
     */
    private void revertChanges()
    {
        if (!schedule.schedule.isNew())
            schedule.schedule.loadAll();
    }

    private void showDayPicker()
    {
        // Monday comes first. The checked flags from getDayFlags are matched to these labels by
        // index, so both must use the same order.
        List<String> days = new ArrayList<String>();
        days.add(dayName(Calendar.MONDAY));
        days.add(dayName(Calendar.TUESDAY));
        days.add(dayName(Calendar.WEDNESDAY));
        days.add(dayName(Calendar.THURSDAY));
        days.add(dayName(Calendar.FRIDAY));
        days.add(dayName(Calendar.SATURDAY));
        days.add(dayName(Calendar.SUNDAY));

        AlertDialog dlg = MacroDialog.createMultiChoiceDialog("", days.toArray(new String[days.size()]),
                schedule.getDays().getDayFlags(), new DayChoiceListener(this),
                null, new int[0]);

        dlg.setOnDismissListener(new DismissRefreshListener(this));
        dlg.show();
    }

    /**
     * Sets DAY_OF_WEEK on a calendar for now and formats it with "EEEE", which gives the full
     * weekday name in the device locale. For example, Calendar.MONDAY gives the local full name
     * for Monday.
     */
    public static String dayName(int dayOfWeek)
    {
        Calendar cal = GregorianCalendar.getInstance();
        cal.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        return DateFormat.format("EEEE", cal).toString();
    }
}
