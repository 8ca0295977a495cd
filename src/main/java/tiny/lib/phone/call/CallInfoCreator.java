/*
 * Rebuilds CallInfo objects from a Parcel for Android's Parcelable mechanism. readFromParcel reads
 * the fields in exactly the order CallInfo.writeToParcel writes them, so any change must be made
 * in both.
 */
package tiny.lib.phone.call;

import android.os.Parcel;
import android.os.Parcelable;

final class CallInfoCreator implements Parcelable.Creator {
	
	@Override
	public Object createFromParcel(final Parcel in) {
		return readFromParcel(in);
	}
	
	@Override
	public Object[] newArray(final int size) {
		return createArray(size);
	}
	
	public CallInfo readFromParcel(final Parcel in) {
		final CallInfo info = new CallInfo();
		// Any nonzero int counts as true, matching the 1 or 0 that writeToParcel writes.
		info.alive = in.readInt() != 0;
		info.isNew = in.readInt() != 0;
		info.key = in.readString();
		info.number = in.readString();
		info.sequence = in.readInt();
		info.state = CallState.fromCode(in.readInt());
		info.reserved = in.readInt();
		info.prevState = CallState.fromCode(in.readInt());
		info.action = CallAction.fromCode(in.readInt());
		info.slotNumber = in.readInt();
		return info;
	}
	
	public CallInfo[] createArray(final int size) {
		return new CallInfo[size];
	}
	
}
