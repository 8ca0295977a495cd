/*
 * Carries the checked flag through a Parcel alongside the view state from View.BaseSavedState.
 * writeToParcel and the Parcel constructor must keep the same order: superclass state first, then
 * one int.
 */
package tiny.lib.ui.preference.meta;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Saved state of MetaCheckBoxPreference.
 */
class CheckBoxSavedState extends View.BaseSavedState {
	boolean checked;

	CheckBoxSavedState(Parcelable superState) {
		super(superState);
	}

	CheckBoxSavedState(Parcel source) {
		super(source);
		// Any nonzero int reads as checked, while writeToParcel only writes 1 or 0.
		checked = source.readInt() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(checked ? 1 : 0);
	}

	public static final Parcelable.Creator<CheckBoxSavedState> CREATOR = new Parcelable.Creator<CheckBoxSavedState>() {
		public CheckBoxSavedState createFromParcel(Parcel in) {
			return new CheckBoxSavedState(in);
		}

		public CheckBoxSavedState[] newArray(int size) {
			return new CheckBoxSavedState[size];
		}
	};
}
