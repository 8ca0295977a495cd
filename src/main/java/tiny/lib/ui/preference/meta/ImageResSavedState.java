/*
 * Carries the chosen drawable name through a Parcel after the superclass view state, in that order
 * on both the write and the read side.
 */
package tiny.lib.ui.preference.meta;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Saved state of MetaImageResPreference.
 */
class ImageResSavedState extends View.BaseSavedState {
	String image;

	ImageResSavedState(Parcelable superState) {
		super(superState);
	}

	ImageResSavedState(Parcel source) {
		super(source);
		// A null name written by writeString reads back as null, so an unset image survives the
		// round trip.
		image = source.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(image);
	}

	public static final Parcelable.Creator<ImageResSavedState> CREATOR = new Parcelable.Creator<ImageResSavedState>() {
		public ImageResSavedState createFromParcel(Parcel in) {
			return new ImageResSavedState(in);
		}

		public ImageResSavedState[] newArray(int size) {
			return new ImageResSavedState[size];
		}
	};
}
