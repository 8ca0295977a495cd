/*
 * Decodes and re-encodes one call entry of a call-list response. fromParcel reads fields in a
 * fixed order, with optional groups switched on by the static format flags in DCallsResponse, and
 * checks each value against a bound. writeBody writes the same fields in the same order under the
 * same flags, so a parsed entry can be sent on. A failed check throws inside fromParcel and
 * becomes a null result, which DCallsResponse uses to reject a candidate format.
 */
package tiny.lib.phone.daemon.command;

import android.os.Parcel;

import java.util.ArrayList;

import tiny.lib.phone.daemon.runner.DaemonLog;

public class CallData {
    public int alsLine;
    public int callState;
    public int extraCount;
    public int extraIndex;
    public String extraString;
    public int index;
    public String msmCsvData;
    public int msmFieldA;
    public int msmFieldB;
    public int msmNumberA;
    public int msmNumberB;
    public int mobileTerminated;
    public String name;
    public int namePresentation;
    public String number;
    public int numberPresentation;
    public int reserved;
    public boolean reservedFlag;
    public ArrayList<String> stringListA;
    public ArrayList<String> stringListB;
    public int toa;
    public int multiparty;
    public UusInfo uusInfo;
    public int videoCall;
    public int voiceCall;
    public int voicePrivacy;

    /**
     * Returns null instead of throwing: each range failure raises a RuntimeException that the
     * catch logs, so result stays null, and the parcel position is left wherever reading stopped.
     */
    public static CallData fromParcel(Parcel parcel) {
        CallData result = null;
        CallData data = new CallData();
        try {
            data.callState = parcel.readInt();
            // Rejects an entry whose first int is outside 0 to 5, the earliest sign that the flags
            // do not match the data.
            if (data.callState < 0 || data.callState > 5) {
                throw new RuntimeException(String.format("Call state wrong (%s)!", new Object[]{Integer.valueOf(data.callState)}));
            }
            data.index = parcel.readInt();
            data.toa = parcel.readInt();
            data.multiparty = parcel.readInt();
            data.mobileTerminated = parcel.readInt();
            data.alsLine = parcel.readInt();
            data.voiceCall = parcel.readInt();
            // These flag checks must match writeBody exactly, or a re-encoded entry would shift
            // every later field.
            if (DCallsResponse.hasVideo) {
                data.videoCall = parcel.readInt();
            }
            if (DCallsResponse.hasMsmRilExtras) {
                data.msmFieldA = parcel.readInt();
                data.msmFieldB = parcel.readInt();
                // Peeks at the string's length prefix so oversized data is rejected before
                // readString consumes it; for example a prefix of 300 throws here.
                int strLen = peekInt(parcel);
                if (strLen > 256) {
                    throw new RuntimeException(String.format("msmCSVCallData length too long (%s)!", new Object[]{Integer.valueOf(strLen)}));
                }
                data.msmCsvData = parcel.readString();
            }
            data.voicePrivacy = parcel.readInt();
            // Number and name are limited to 48 characters by the same peek-then-read pattern.
            int numLen = peekInt(parcel);
            if (numLen > 48) {
                throw new RuntimeException(String.format("Number length too long (%s)!", new Object[]{Integer.valueOf(numLen)}));
            }
            data.number = parcel.readString();
            data.numberPresentation = parcel.readInt();
            // Presentation values must lie in -1 to 5; anything else aborts the entry.
            if (data.numberPresentation < -1 || data.numberPresentation > 5) {
                throw new RuntimeException(String.format("Number presentation wrong (%s)!", new Object[]{Integer.valueOf(data.numberPresentation)}));
            }
            if (DCallsResponse.hasUnknownInts) {
                data.msmNumberA = parcel.readInt();
                data.msmNumberB = parcel.readInt();
            }
            numLen = peekInt(parcel);
            if (numLen > 48) {
                throw new RuntimeException(String.format("Name length too long (%s)!", new Object[]{Integer.valueOf(numLen)}));
            }
            data.name = parcel.readString();
            data.namePresentation = parcel.readInt();
            if (data.namePresentation < -1 || data.namePresentation > 5) {
                throw new RuntimeException(String.format("Name presentation wrong (%s)!", new Object[]{Integer.valueOf(data.namePresentation)}));
            }
            if (DCallsResponse.hasUusInfo) {
                // Only 0 and 1 are accepted; any other presence value returns null at once,
                // without the log line the thrown checks produce.
                int uusPresent = parcel.readInt();
                if (uusPresent != 0) {
                    if (uusPresent != 1) {
                        return null;
                    }
                }
                if (uusPresent == 1) {
                    data.uusInfo = new UusInfo();
                    data.uusInfo.uusType = parcel.readInt();
                    data.uusInfo.uusDcs = parcel.readInt();
                    data.uusInfo.uusLength = parcel.readInt();
                    // Caps the declared UUS length at 20480 before any bytes are copied.
                    if (data.uusInfo.uusLength > 20480) {
                        throw new RuntimeException(String.format("UusInfo too large (%s)!", new Object[]{Integer.valueOf(data.uusInfo.uusLength)}));
                    }
                    data.uusInfo.uusData = Parcel.obtain();
                    // Copies the uusLength bytes, padded to 4 as the RIL writes them, from the
                    // current position into a new parcel owned by this call, so writeBody sends
                    // them on as they came. recycleCalls releases it.
                    int uusSize = (data.uusInfo.uusLength + 3) & ~3;
                    // For example uusLength 5 gives uusSize 8, so eight bytes are copied and the
                    // read position moves past all eight.
                    data.uusInfo.uusData.appendFrom(parcel, parcel.dataPosition(), uusSize);
                    parcel.setDataPosition(parcel.dataPosition() + uusSize);
                }
            }
            if (DCallsResponse.hasMsmEndRilExtras) {
                data.extraIndex = parcel.readInt();
                data.extraString = parcel.readString();
                data.extraCount = parcel.readInt();
            }
            result = data;
        } catch (Exception ex) {
            DaemonLog.warningWithThrowable("RilCallData", "Failed to parse data", ex, new Object[0]);
        }
        return result;
    }

    // Reads an int without moving the parcel position
    private static int peekInt(Parcel parcel) {
        // Saving and restoring the position lets the following readString still see its own length
        // prefix.
        int pos = parcel.dataPosition();
        int retval = parcel.readInt();
        parcel.setDataPosition(pos);
        return retval;
    }

    @Override
    public String toString() {
        // Prints the identity hash in hex with the main fields; callState and the msm and extra
        // fields are not included.
        return String.format("%s@%08x: number: '%s', numPres: '%s', name: '%s', namePres: '%s', index: '%s', toa: '%s', isMpty: '%s', isMt: '%s', als: '%s', isVoice: '%s', isVideo: '%s', isVoicePrivacy: '%s', uusInfo: '%s'", new Object[]{"RilCallData", Integer.valueOf(hashCode()), this.number, Integer.valueOf(this.numberPresentation), this.name, Integer.valueOf(this.namePresentation), Integer.valueOf(this.index), Integer.valueOf(this.toa), Integer.valueOf(this.multiparty), Integer.valueOf(this.mobileTerminated), Integer.valueOf(this.alsLine), Integer.valueOf(this.voiceCall), Integer.valueOf(this.videoCall), Integer.valueOf(this.voicePrivacy), this.uusInfo});
    }

    /**
     * Writes the fields in fromParcel's order under the same static flags;
     * DCallsResponse.writeBody calls it for each entry.
     */
    protected void writeBody(Parcel data) {
        data.writeInt(this.callState);
        data.writeInt(this.index);
        data.writeInt(this.toa);
        data.writeInt(this.multiparty);
        data.writeInt(this.mobileTerminated);
        data.writeInt(this.alsLine);
        data.writeInt(this.voiceCall);
        if (DCallsResponse.hasVideo) {
            data.writeInt(this.videoCall);
        }
        if (DCallsResponse.hasMsmRilExtras) {
            data.writeInt(this.msmFieldA);
            data.writeInt(this.msmFieldB);
            data.writeString(this.msmCsvData);
        }
        data.writeInt(this.voicePrivacy);
        data.writeString(this.number);
        data.writeInt(this.numberPresentation);
        if (DCallsResponse.hasUnknownInts) {
            data.writeInt(this.msmNumberA);
            data.writeInt(this.msmNumberB);
        }
        data.writeString(this.name);
        data.writeInt(this.namePresentation);
        if (DCallsResponse.hasUusInfo) {
            // Without UUS bytes a 0 presence flag is written and the group ends there, matching
            // what fromParcel accepts.
            if (this.uusInfo == null || this.uusInfo.uusData == null) {
                data.writeInt(0);
            } else {
                data.writeInt(1);
                data.writeInt(this.uusInfo.uusType);
                data.writeInt(this.uusInfo.uusDcs);
                data.writeInt(this.uusInfo.uusLength);
                // Rewinds the stored parcel and appends all of its bytes, which are the padded UUS
                // bytes copied at parse time.
                this.uusInfo.uusData.setDataPosition(0);
                data.appendFrom(this.uusInfo.uusData, 0, this.uusInfo.uusData.dataSize());
            }
        }
        if (DCallsResponse.hasMsmEndRilExtras) {
            data.writeInt(this.extraIndex);
            data.writeString(this.extraString);
            data.writeInt(this.extraCount);
        }
    }
}
