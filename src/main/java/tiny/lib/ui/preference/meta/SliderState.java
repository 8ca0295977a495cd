/*
 * Carries a slider position as an int, written and read after the superclass view state.
 */
package tiny.lib.ui.preference.meta;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Saved state of MetaSliderPreference.
 */
class SliderState extends View.BaseSavedState {
	int position;

	SliderState(Parcelable superState) {
		super(superState);
	}

	SliderState(Parcel source) {
		super(source);
		position = source.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(position);
	}

	/**
	 * Whatever SliderStateCreator builds has to come from the Parcel constructor, or position is
	 * never read back.
	 */
	public static final Parcelable.Creator<SliderState> CREATOR = new SliderStateCreator();
}
