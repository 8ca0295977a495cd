/*
 * Carries a list index through a Parcel after the superclass view state. The Parcel constructor
 * reads the int from the same position that writeToParcel writes it to.
 */
package tiny.lib.ui.preference.meta;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Saved state of MetaListPreference.
 */
class ListSavedState extends View.BaseSavedState {
	/**
	 * Stored as given, with no range check against the entries.
	 */
	int index;

	ListSavedState(Parcelable superState) {
		super(superState);
	}

	ListSavedState(Parcel source) {
		super(source);
		index = source.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(index);
	}

	public static final Parcelable.Creator<ListSavedState> CREATOR = new Parcelable.Creator<ListSavedState>() {
		public ListSavedState createFromParcel(Parcel in) {
			return new ListSavedState(in);
		}

		public ListSavedState[] newArray(int size) {
			return new ListSavedState[size];
		}
	};
}
