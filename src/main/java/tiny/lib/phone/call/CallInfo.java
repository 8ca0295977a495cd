/*
 * Carries the state of one phone call: its key, number, current and previous CallState, chosen
 * CallAction, SIM slot and whether the call is alive. A CallInfo comes from forNumber for a fresh
 * call, from fromBundle for a call event, or from a Parcel through CallInfoCreator. writeToParcel
 * and CallInfoCreator.readFromParcel must use the same field order.
 */
package tiny.lib.phone.call;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import tiny.lib.phone.event.EventType;

public class CallInfo implements Parcelable {
	
	public String key;
	public int sequence;
	public boolean isNew;
	public CallState state;
	public CallState prevState;
	public String number;
	public CallAction action;
	public int slotNumber;
	public boolean alive;
	public int reserved;
	
	/**
	 * Package-private, so outside this package instances come only from the factory methods and
	 * CREATOR.
	 */
	CallInfo() {}
	
	public static CallInfo forNumber(final String number) {
        final CallInfo info = new CallInfo();
        info.alive = true;
        info.isNew = true;
        info.number = number;
        info.action = CallAction.None;
        return info;
    }
	
	public static CallInfo fromBundle(final Bundle data) {
        // Returns null unless the bundle's "type" is the call event code. sequence and reserved
        // are not read here and stay 0.
        if (EventType.Call.code == data.getInt("type")) {
            final CallInfo callInfo = new CallInfo();
            callInfo.alive = data.getBoolean("callAlive");
            callInfo.key = data.getString("key");
            callInfo.isNew = data.getBoolean("isNew");
            callInfo.number = data.getString("numberTranslated");
            callInfo.state = CallState.fromCode(data.getInt("currState"));
            callInfo.prevState = CallState.fromCode(data.getInt("prevState"));
            callInfo.action = CallAction.fromCode(data.getInt("action"));
            callInfo.slotNumber = data.getInt("e_slot_number");
            return callInfo;
        }
        return null;
    }
	
	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder(super.toString());
		builder.append(" {")
			.append("key=").append(key)
			.append(" new=").append(isNew)
			.append(" number=").append(number)
			.append(", state=").append(state)
			.append(" alive=").append(alive)
			.append(" action=").append(action)
			.append("}");
		return builder.toString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags) {
		// Booleans are written as 1 or 0 ints; the reader treats any nonzero value as true.
		out.writeInt(alive ? 1 : 0);
		out.writeInt(isNew ? 1 : 0);
		out.writeString(key);
		out.writeString(number);
		out.writeInt(sequence);
		// A null state, prevState or action is written as Unknown or None, so the reader always
		// gets a code that fromCode can map.
		out.writeInt(state != null ? state.code : CallState.Unknown.code);
		out.writeInt(reserved);
		out.writeInt(prevState != null ? prevState.code : CallState.Unknown.code);
		out.writeInt(action != null ? action.code : CallAction.None.code);
		out.writeInt(slotNumber);
	}
	
	public static final Parcelable.Creator<CallInfo> CREATOR = new CallInfoCreator();

}
