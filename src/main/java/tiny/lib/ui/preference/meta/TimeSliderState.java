/*
 * Carries a time as a long, written and read after the superclass view state.
 */
package tiny.lib.ui.preference.meta;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Saved state of MetaTimeSliderPreference.
 */
class TimeSliderState extends View.BaseSavedState {
	long time;

	TimeSliderState(Parcelable superState) {
		super(superState);
	}

	TimeSliderState(Parcel source) {
		super(source);
		time = source.readLong();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeLong(time);
	}

	/**
	 * Whatever TimeStateCreator builds has to come from the Parcel constructor, or time is never
	 * read back.
	 */
	public static final Parcelable.Creator<TimeSliderState> CREATOR = new TimeStateCreator();
}
