/*
 * Carries the multi-select working array and a dialog-open flag through a Parcel, after the
 * superclass state. The Parcel constructor reads in the same order that writeToParcel writes: the
 * array first, then the flag as an int.
 */
package tiny.lib.ui.preference.meta;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Saved state of MetaMultiSelectListPreference: the unconfirmed selection and whether its dialog
 * was open.
 */
class SavedState extends View.BaseSavedState {
	boolean[] selection;
	boolean dialogShowing;

	SavedState(Parcelable superState) {
		super(superState);
	}

	SavedState(Parcel source) {
		super(source);
		// createBooleanArray reads the length that writeBooleanArray stored, so a null array comes
		// back as null and a non-null one keeps its original length.
		selection = source.createBooleanArray();
		dialogShowing = source.readInt() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeBooleanArray(selection);
		dest.writeInt(dialogShowing ? 1 : 0);
	}

	public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
		public SavedState createFromParcel(Parcel in) {
			return new SavedState(in);
		}

		public SavedState[] newArray(int size) {
			return new SavedState[size];
		}
	};
}
