/*
 * Parcelable creator that rebuilds SliderState objects from a parcel and allocates typed arrays of
 * them.
 */
package tiny.lib.ui.preference.meta;

import android.os.Parcel;
import android.os.Parcelable;

final class SliderStateCreator implements Parcelable.Creator<SliderState> {
	@Override
	public SliderState createFromParcel(Parcel in) {
		return new SliderState(in);
	}

	@Override
	public SliderState[] newArray(int size) {
		return new SliderState[size];
	}
}
