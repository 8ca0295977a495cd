/*
 * Orders schedules by their next upcoming start, earliest first, with schedules lacking an
 * upcoming start placed last.
 */
package fennevio.apps.blacklist.ui;

import java.util.Calendar;
import java.util.Comparator;

import fennevio.apps.blacklist.profile.Schedule;

/**
 * Compare start times of two schedules
 */
class ScheduleTimeComparator implements Comparator<Schedule> {

	final SchedulesActivity	activity;

	ScheduleTimeComparator(SchedulesActivity schedulesActivity) {
		activity = schedulesActivity;
	}

	@Override
	public int compare(Schedule schedule1, Schedule schedule2) {
		return compareSchedules(schedule1, schedule2);
	}

	public int compareSchedules(Schedule schedule1, Schedule schedule2) {
		// If either schedule is null the pair compares as equal, returning 0.
		if ((schedule1 != null) && (schedule2 != null)) {
			Calendar c1 = schedule1.getUpcomingStart();
			Calendar c2 = schedule2.getUpcomingStart();
			// A missing start sorts after any real start: null against non-null gives 1, and two
			// nulls give 0.
			if (c1 == null) {
				return (c2 == null) ? 0 : 1;
			}
			if (c2 == null) {
				return -1;
			}
			// Compared in milliseconds, e.g. starts of 1000 and 2000 give -1.
			if (c1.getTimeInMillis() < c2.getTimeInMillis()) {
				return -1;
			}
			if (c1.getTimeInMillis() == c2.getTimeInMillis()) {
				return 0;
			}
			if (c1.getTimeInMillis() > c2.getTimeInMillis()) {
				return 1;
			}
		}
		return 0;
	}
}
