/*
 * Parcelable creator that rebuilds TimeSliderState objects from a parcel and allocates typed
 * arrays of them for unparcelling.
 */
package tiny.lib.ui.preference.meta;

import android.os.Parcel;
import android.os.Parcelable;

final class TimeStateCreator implements Parcelable.Creator<TimeSliderState> {
	@Override
	public TimeSliderState createFromParcel(Parcel in) {
		return new TimeSliderState(in);
	}

	@Override
	public TimeSliderState[] newArray(int size) {
		return new TimeSliderState[size];
	}
}
