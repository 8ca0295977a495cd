/*
 * Places one daily window on a weekly minute axis, at day*1440 plus the start, so occurrences on
 * different weekdays compare as plain intervals.
 */
package fennevio.apps.blacklist.profile;

class ScheduleOccurrence {
	
	final Schedule schedule;
	
	int startMinute, duration;
	
	int day;
	
	
	
	public ScheduleOccurrence(final Schedule s, final int startMinute, final int duration, final int day) {
		this.schedule = s;
		this.startMinute = startMinute;
		this.duration = duration;
		this.day = day;
	}
	

	
	public int getAbsoluteStart() {
		return day*1440 + startMinute;
	}
	
	public int getAbsoluteEnd() {
		return getAbsoluteStart() + duration;
	}
	
	
	public boolean overlaps(final ScheduleOccurrence right) {
		// Whichever occurrence starts later must begin before the other ends. For example, Monday
		// 1380–1500 and Tuesday 00:30 at 1470 overlap.
		return (getAbsoluteStart() > right.getAbsoluteStart()) ? (getAbsoluteStart() < right.getAbsoluteEnd()) : (getAbsoluteEnd() > right.getAbsoluteStart());
	}
	
}
