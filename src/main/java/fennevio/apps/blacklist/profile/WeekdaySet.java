package fennevio.apps.blacklist.profile;

import android.content.Context;

import fennevio.apps.blacklist.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Encapsulate part of {@link Schedule} logic
 * 
 */
public class WeekdaySet {
	/**
	 * Calendar weekday constants in day index order: mon,tue,wed,thu,fri,sat,sun
	 */
	private static int[] dayOrder = new int[] {
		Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY
	};

	private Schedule schedule;

	static boolean isEnabledOn(final WeekdaySet days, final int day) {
		return days.isDayEnabled( day );
	}

	WeekdaySet(final Schedule schedule) {
		this.schedule = schedule;
	}

	public boolean[] getDayFlags() {
		final boolean[] flags = new boolean[7];

		for ( int i = 0; i < 7; ++i ) {
			flags[i] = isDayEnabled( i );
		}

		return flags;
	}

	public String describe(final Context context, final boolean never) {
		String s = "";

		// 0x7F has all seven day bits (0..6) set.
		if ( schedule.schedule.daysMask == 0 ) {
			s = never ? context.getString( R.string.never ) : "";
		}
		else if ( schedule.schedule.daysMask == 0x7F ) {
			s = context.getString( R.string.every_day );
		}
		else {
			// Count enabled weekdays
			int n = 0;
			// Counts set bits: mask 0b0000101 (Monday and Wednesday) gives n = 2.
			for ( int mask = schedule.schedule.daysMask; mask > 0; mask >>= 1 ) {
				if ( ((mask & 1) == 1) ) {
					++n;
				}
			}

			// Use short day names if more than one day
			final DateFormatSymbols dfs = new DateFormatSymbols();
			final String[] days = n > 1 ? dfs.getShortWeekdays() : dfs.getWeekdays();

			final StringBuilder sb = new StringBuilder();
			for ( int i = 0; i < 7; ++i ) {
				if ( (schedule.schedule.daysMask & (1 << i)) != 0 ) {
					// Bit i uses a Monday-based index, while DateFormatSymbols arrays are indexed
					// by Calendar constants; dayOrder maps one to the other.
					sb.append( days[dayOrder[i]] );

					// No separator after the last one
					if ( --n > 0 ) {
						sb.append( ", " );
					}
				}
			}

			s = sb.toString();
		}

		return s;
	}

	// TODO: may be optimized with bit-shifts

	/**
	 * @param c - day to start from
	 * @return How many days from the given one until an enabled day, -1 if no day is enabled
	 */
	public int daysUntilActive(final Calendar c) {
		int until = -1;

		if ( schedule.schedule.daysMask != 0 ) {
			// get current day index
			final int offset = (c.get( Calendar.DAY_OF_WEEK ) + 5) % 7;

			// With any of bits 0..6 set, the result stays within 0..6.
			for ( until = 0; until < 7; ++until ) {
				if ( isDayEnabled( (offset + until) % 7 ) ) {
					break;
				}
			}
		}

		return until;
	}

	private boolean isDayEnabled(final int day) {
		return (schedule.schedule.daysMask & (1 << day)) > 0;
	}

	/**
	 * @param day - day number, 0 is Monday, 6 is Sunday.
	 * @param enabled
	 */
	public void setDayEnabled(final int day, final boolean enabled) {
		if ( enabled ) {
			schedule.schedule.daysMask |= (1 << day);
		}
		else {
			schedule.schedule.daysMask &= ~(1 << day);
		}
	}
}
