/*
 * Describes a recurring daily time window, stored as a start minute after midnight, a duration in
 * minutes and a weekday mask read through WeekdaySet. getNextStart and getPreviousStart turn that
 * window into calendar instants, and getPreviousEnd and getUpcomingEnd add the duration to them.
 * isActiveAt combines the previous start and end to test one instant. Occurrences expand the
 * schedule per enabled weekday so two schedules can be compared for overlap, and static helpers
 * format times and summaries from string resources.
 */
package fennevio.apps.blacklist.profile;

import android.text.format.DateFormat;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.db.raw.RawSchedule;

import java.util.ArrayList;
import java.util.Calendar;

import tiny.lib.misc.AppContext;

public class Schedule {
    public final RawSchedule schedule;

    private WeekdaySet days;

    public Schedule(final RawSchedule schedule) {
        this.schedule = schedule;

        days = new WeekdaySet(this);
    }


    /**
     * @param time
     * @return - hours part of time
     */
    public static int hours(final int time) {
        return time / 60;
    }


    /**
     * @param time
     * @return - minutes part of time
     */
    public static int minutes(final int time) {
        // For 125 this gives hours 2 and minutes 5, so formatTime(125) returns "02:05".
        return time - hours(time) * 60;
    }


    /**
     * @param minutes
     * @return - format hours:minutes to fixed width
     */
    public static String formatTime(final int minutes) {
        final int hours = hours(minutes);
        final int min = minutes(minutes);
        return String.format("%02d:%02d", hours, min);
    }


    public WeekdaySet getDays() {
        return days;
    }


    /**
     * @return - time when schedule ends (minutes from midnight)
     */
    public int getEndTime() {
        final int end = schedule.startTime + schedule.duration;
        // Wraps past midnight: a start of 1380 (23:00) with a duration of 120 gives 1500, which is
        // returned as 60 (01:00).
        return (end >= 1440) ? (end - 1440) : end;
    }


    public void setEndTime(final int endTime) {
        int duration = endTime - schedule.startTime;
        // An end at or before the start means the next day. Start 1380 and end 60 give −1320 +
        // 1440 = 120, and an end equal to the start gives a full 1440.
        if (duration <= 0) duration += 1440;
        schedule.duration = duration;
    }

    /**
     * @param time - time (absolute) in millis
     * @return - next scheduled start (absolute)
     */
    public Calendar getNextStart(final long time) {
        final Calendar c = Calendar.getInstance();

        c.setTimeInMillis(time);

        final int dayMin = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);

        // A start equal to the current minute stays on today with seconds cleared, so the result
        // can equal or precede time.
        if (schedule.startTime < dayMin) {
            c.add(Calendar.DAY_OF_YEAR, 1);
        }

        c.set(Calendar.HOUR_OF_DAY, hours(schedule.startTime));
        c.set(Calendar.MINUTE, minutes(schedule.startTime));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        // daysUntilActive returns -1 when no weekday is enabled, and that yields null. Example: it
        // is Wednesday 10:00, the start is 09:00 and only Monday is enabled. The day moves to
        // Thursday, until is 4, and the result is Monday 09:00.
        final int until = getDays().daysUntilActive(c);
        if (until > 0) {
            c.add(Calendar.DAY_OF_WEEK, until);
        }

        return (until < 0) ? null : c;
    }


    /**
     * @param time - time (absolute) in millis
     * @return - last time this schedule was active. NULL if it never active.
     */
    public Calendar getPreviousStart(final long time) {
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);

        final int dayMin = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);

        // 1. check current day
        if (getDays().daysUntilActive(c) == 0) {
            // Before today's start, yesterday's start is used
            // instead. A disabled yesterday gives null.
            if (dayMin < schedule.startTime) {
                // yesterday
                c.add(Calendar.DAY_OF_MONTH, -1);

                if (getDays().daysUntilActive(c) == 0) {
                    // Yesterday was active too
                }
                else {
                    return null;
                }
            }

            // Move back to start time
            c.add(Calendar.MINUTE, -(dayMin - schedule.startTime));
            // The add above works for both branches. With start 1380 at 05:00 (300), the day has
            // already moved back, so adding 1080 minutes lands on yesterday 23:00. At 10:00 with
            // start 540, 60 minutes are subtracted, giving today 09:00.
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);

            // The start is returned even if that activation has already ended; isActiveAt checks
            // the end separately.
            return c;
        }

        if (schedule.startTime > getEndTime()) {
            // Schedule crosses midnight: it may still be running since the previous day
            c.add(Calendar.DAY_OF_MONTH, -1);

            if (getDays().daysUntilActive(c) == 0) {
                // Seems we night overlap
                final int curTime = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);

                // Example with start 1380, duration 120 and the time now 01:00 (60): neither test
                // holds, and adding 1320 minutes to yesterday 01:00 gives yesterday 23:00.
                if ((curTime >= schedule.startTime) || (schedule.startTime + schedule.duration <= curTime)) {
                    return null;
                }

                // We're still running, calculate our start
                c.add(Calendar.MINUTE, -(curTime - schedule.startTime));
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);

                return c;
            }
        }

        return null;
    }


    /**
     * @param time - time (absolute) in millis
     * @return - end of the last activation of this schedule. NULL if it never active.
     */
    public Calendar getPreviousEnd(final long time) {
        final Calendar start = getPreviousStart(time);

        if (start != null) {
            // The result can lie before time when the activation is already over.
            start.add(Calendar.MINUTE, schedule.duration);
        }

        return start;
    }


    public Calendar getUpcomingStart() {
        return getNextStart(System.currentTimeMillis());
    }


    public Calendar getUpcomingEnd() {
        final Calendar start = getUpcomingStart();

        if (start != null) {
            start.add(Calendar.MINUTE, schedule.duration);
        }

        return start;
    }


    public boolean isActiveAt(final long time) {
        final Calendar given = Calendar.getInstance();
        given.setTimeInMillis(time);

        final Calendar lstart = getPreviousStart(time);
        final Calendar lend = getPreviousEnd(time);

        // Active means start ≤ time < end, so the end minute itself counts as inactive.
        return ((lstart != null) && (lend != null) && (lstart.before(given) || lstart.equals(given)) && lend.after(given));
    }


    public ArrayList<ScheduleOccurrence> getOccurrences() {
        final ArrayList<ScheduleOccurrence> occ = new ArrayList<ScheduleOccurrence>();

        for (int d = 0; d < 7; ++d) {
            // Day indexes run from 0 for Monday to 6 for Sunday, and each occurrence uses the same
            // start and duration.
            if (WeekdaySet.isEnabledOn(getDays(), d)) {
                occ.add(new ScheduleOccurrence(this, schedule.startTime, schedule.duration, d));
            }
        }

        return occ;
    }


    public boolean overlaps(final Schedule right) {
        final ArrayList<ScheduleOccurrence> a = this.getOccurrences();
        final ArrayList<ScheduleOccurrence> b = right.getOccurrences();

        // One overlapping pair of occurrences is enough; the disabled flag is not considered.
        for (final ScheduleOccurrence bo : b) {
            for (final ScheduleOccurrence ao : a) {
                if (ao.overlaps(bo)) {
                    return true;
                }
            }
        }

        return false;
    }


    public static String summarize(final Schedule schedule) {
        // The day text uses the never wording when no weekday is set.
        return AppContext.getContext().getString(R.string.fmt_schedule_summary,
            hours(schedule.schedule.startTime), minutes(schedule.schedule.startTime),
            hours(schedule.getEndTime()), minutes(schedule.getEndTime()),
            schedule.getDays().describe(AppContext.getContext(), true));
    }


    public static String formatStart(final Calendar calendar) {
        return (calendar != null)
            ? AppContext.getContext().getString(R.string.fmt_schedule_start, formatDateTime(calendar))
            : AppContext.getString(R.string.schedule_start_never);
    }


    public static String formatDateTime(final Calendar calendar) {
        return AppContext.getString(R.string.fmt_medium_date_time,
            DateFormat.getMediumDateFormat(AppContext.getContext()).format(calendar.getTimeInMillis()),
            DateFormat.getTimeFormat(AppContext.getContext()).format(calendar.getTimeInMillis()));
    }

    public static String briefDescription(final Schedule s) {
        return AppContext.getContext().getString(R.string.fmt_schedule_brief,
                hours(s.schedule.startTime), minutes(s.schedule.startTime),
                hours(s.getEndTime()), minutes(s.getEndTime()));
    }


    /**
     * A null calendar gives the same never text as formatStart.
     */
    public static String formatEnd(final Calendar calendar) {
        return (calendar != null)
            ? AppContext.getContext().getString(R.string.fmt_schedule_end, formatDateTime(calendar))
            : AppContext.getString(R.string.schedule_start_never);
    }
}
