/*
 * Parses a call-list response whose per-call layout varies between radio interface builds. The
 * layout is held in static flags shared by all instances and read by CallData. detectRilFormat
 * tries the rows of probeTable, first without and then with 16 trailing bytes, until one parses
 * the whole body, and the flags stay set afterwards. Once a detected format yields a call with a
 * non-empty number, later parses skip probing and use the stored flags directly. A successful
 * parse keeps its calls and sets the data offset from the bytes left unread, so toParcel
 * re-encodes the calls and appends only what follows.
 */
package tiny.lib.phone.daemon.command;

import android.os.Parcel;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import tiny.lib.misc.utils.StringUtils;
import tiny.lib.phone.daemon.runner.DaemonLog;

public class DCallsResponse extends RilResponse {
    static boolean hasMsmEndRilExtras;
    static boolean hasMsmRilExtras;
    static boolean hasTrailingInts;
    static boolean hasUnknownInts;
    static boolean hasUusInfo;
    static boolean hasVideo;
    /**
     * Set by detectRilFormat; while false, each tryParse that sees calls probes again, and once
     * true the loop in detectRilFormat does not run.
     */
    static boolean nonEmptyFormat = false;
    // Rows of five flags: video, UUS info, unknown ints, MSM extras, MSM end extras
    static boolean[] probeTable = new boolean[]{false, true, false, false, false, true, true, false, false, false, false, false, false, false, false, true, false, false, false, false, false, true, true, false, false, true, true, true, false, false, false, false, true, false, false, true, false, true, false, false, true, true, false, true, false, false, true, false, true, false, true, true, false, true, false, false, false, false, true, false, true, false, false, true, false, false, true, true, true, false, true, true, true, true, false, false, false, true, true, false, true, false, true, true, false, true, true, false, false, true};
    private List<CallData> calls;

    public DCallsResponse(RilResponse other) {
        super(other);
    }

    /**
     * Returns null for a non-zero error code, when no format fits, or when parsing throws. A body
     * under 4 bytes gives an empty list with offset 0, so toParcel writes only the header and a
     * zero count; a count of 0 or less gives an empty list and moves the offset past the count, so
     * the bytes after it are appended unchanged.
     */
    public static DCallsResponse tryParse(RilResponse response) {
        DCallsResponse dCallsResponse = null;
        List<CallData> calls = new LinkedList<>();
        try {
            Parcel parcel = response.getBodyParcel();
            if (parcel != null) {
                if (response.getErrorCode() != 0) {
                    DaemonLog.warning("RILDCallsResponse", "tryParse(): error != 0");
                } else if (parcel.dataAvail() < 4) {
                    DCallsResponse parsed = new DCallsResponse(response);
                    parsed.calls = Collections.emptyList();
                    parsed.setDataOffset(0);
                    dCallsResponse = parsed;
                } else {
                    int numCalls = parcel.readInt();
                    int payloadEnd;
                    if (numCalls > 0) {
                        DaemonLog.debug("RILDCallsResponse", "Found %s calls", Integer.valueOf(numCalls));
                        if (nonEmptyFormat) {
                            // With a known format the stored flags are used as they are; a failed
                            // parse recycles any partial UUS parcels and gives up without probing
                            // again.
                            if (!tryParseCallData(parcel, numCalls, calls)) {
                                recycleCalls(calls);
                                return null;
                            }
                            // Bytes left unread after the calls and any trailing ints; the new
                            // offset is the payload length minus this, so the re-encoded calls
                            // replace everything up to that point.
                            payloadEnd = parcel.dataAvail();
                            parcel.setDataPosition(0);
                            DCallsResponse parsed = new DCallsResponse(response);
                            parsed.calls = calls;
                            parsed.setDataOffset(parsed.getPayloadLength() - payloadEnd);
                            dCallsResponse = parsed;
                        } else {
                            // Probes first assuming no trailing bytes, then again expecting 16; if
                            // both fail, hasTrailingInts stays true and null is returned.
                            hasTrailingInts = false;
                            boolean formatDetected = detectRilFormat(parcel, numCalls, calls);
                            if (!formatDetected) {
                                hasTrailingInts = true;
                                formatDetected = detectRilFormat(parcel, numCalls, calls);
                            }
                            if (formatDetected) {
                                // Probing recycled its calls and rewound the parcel, so the calls
                                // are read again here under the detected flags.
                                tryParseCallData(parcel, numCalls, calls);
                                payloadEnd = parcel.dataAvail();
                                parcel.setDataPosition(0);
                                DCallsResponse parsed = new DCallsResponse(response);
                                parsed.calls = calls;
                                parsed.setDataOffset(parsed.getPayloadLength() - payloadEnd);
                                dCallsResponse = parsed;
                            }
                        }
                    } else {
                        parcel.setDataPosition(0);
                        DCallsResponse parsed = new DCallsResponse(response);
                        parsed.calls = Collections.emptyList();
                        // Moves the offset past the 4-byte count; for the 12-byte reply header the
                        // offset goes from 12 to 16.
                        parsed.setDataOffset(parsed.getDataOffset() + 4);
                        dCallsResponse = parsed;
                    }
                }
            }
        } catch (Exception ex) {
            DaemonLog.warningWithThrowable("RILDCallsResponse", "tryParse()", ex, new Object[0]);
            recycleCalls(calls);
        }
        return dCallsResponse;
    }

    /**
     * Releases each entry's UUS parcel and empties the list; used before every reparse and after
     * probing, so only the final parse's entries keep live parcels.
     */
    private static void recycleCalls(List<CallData> calls) {
        int len = calls.size();
        for (int i = 0; i < len; i++) {
            CallData call = calls.get(i);
            if (!(call == null || call.uusInfo == null || call.uusInfo.uusData == null)) {
                call.uusInfo.uusData.recycle();
            }
        }
        calls.clear();
    }

    /**
     * Tries each five-flag row of probeTable in order, rewinding the parcel between tries, and
     * stops at the first row whose parse consumes the whole body. On success it records
     * nonEmptyFormat, recycles the probe's calls and rewinds; if every row fails or something
     * throws, the flags stay at the last row tried and false is returned.
     */
    private static boolean detectRilFormat(Parcel parcel, int numCalls, List<CallData> calls) {
        boolean isNonEmptyString;
        int pos = parcel.dataPosition();
        try {
            int probeIdx = 0;
            while (!nonEmptyFormat) {
                // Guards against reading past the table: a row's last flag sits at index
                // probeIdx*5+4, so for row 2 that is 14.
                int dataEnd = (probeIdx * 5) + 4;
                if (dataEnd >= probeTable.length) {
                    break;
                }
                hasVideo = probeTable[probeIdx * 5];
                hasUusInfo = probeTable[(probeIdx * 5) + 1];
                hasUnknownInts = probeTable[(probeIdx * 5) + 2];
                hasMsmRilExtras = probeTable[(probeIdx * 5) + 3];
                hasMsmEndRilExtras = probeTable[(probeIdx * 5) + 4];
                DaemonLog.debug("RILDCallsResponse", "Probing call reading with isVideo=%s, isUusInfo=%s, isUnknownInts=%s, isMSMRilExtras=%s, isMSMEndRilExtras=%s", Boolean.valueOf(hasVideo), Boolean.valueOf(hasUusInfo), Boolean.valueOf(hasUnknownInts), Boolean.valueOf(hasMsmRilExtras), Boolean.valueOf(hasMsmEndRilExtras));
                if (tryParseCallData(parcel, numCalls, calls)) {
                    isNonEmptyString = false;
                    int len = calls.size();
                    boolean hasNumber = false;
                    // Finds the first call with a non-empty number or name; hasNumber keeps
                    // whether that call's number was the non-empty one.
                    int i = 0;
                    while (i < len) {
                        CallData call = calls.get(i);
                        if (call != null) {
                            hasNumber = StringUtils.isNotEmpty(call.number);
                            if (hasNumber || StringUtils.isNotEmpty(call.name)) {
                                isNonEmptyString = true;
                                break;
                            }
                        }
                        i++;
                    }
                    DaemonLog.debug("RILDCallsResponse", "Format detected: isVideo=%s, isUusInfo=%s, isUnknownInts=%s, isNonEmptyString=%s, isTrailingInts=%s, isMSMRilExtras=%s, isMSMEndRilExtras=%s", Boolean.valueOf(hasVideo), Boolean.valueOf(hasUusInfo), Boolean.valueOf(hasUnknownInts), Boolean.valueOf(isNonEmptyString), Boolean.valueOf(hasTrailingInts), Boolean.valueOf(hasMsmRilExtras), Boolean.valueOf(hasMsmEndRilExtras));
                    // Only a call with a non-empty number fixes the format for later responses;
                    // calls with empty numbers leave probing on.
                    nonEmptyFormat = hasNumber;
                    recycleCalls(calls);
                    parcel.setDataPosition(pos);
                    return true;
                }
                parcel.setDataPosition(pos);
                probeIdx++;
            }
        } catch (Exception ex) {
            DaemonLog.warningWithThrowable("RILDCallsResponse", "detectRilFormat()", ex, new Object[0]);
        }
        recycleCalls(calls);
        parcel.setDataPosition(pos);
        return false;
    }

    /**
     * Empties the list, then reads entries until numCalls are held or one fails. It succeeds only
     * when exactly numCalls were read and the bytes left equal 16 with trailing ints or 0 without;
     * with 2 calls, trailing ints and 16 bytes left, it skips those 16 and returns true, while 20
     * bytes left returns false.
     */
    private static boolean tryParseCallData(Parcel parcel, int numCalls, List<CallData> calls) {
        boolean z = false;
        try {
            recycleCalls(calls);
            if (numCalls > 0) {
                while (calls.size() < numCalls) {
                    CallData call = CallData.fromParcel(parcel);
                    if (call == null) {
                        break;
                    }
                    calls.add(call);
                    DaemonLog.debug("RILDCallsResponse", "Readed call %s", Integer.valueOf(call.index));
                }
            }
            int trailingIntsSize = hasTrailingInts ? 16 : 0;
            if (parcel.dataAvail() != trailingIntsSize || calls.size() != numCalls) {
                DaemonLog.warning("RILDCallsResponse", "Not all call data readed, available=%s, isVideo=%s, isUusInfo=%s, isUnknownInts=%s, isMSMRilExtras=%s, isTrailingInts=%s", Integer.valueOf(parcel.dataAvail()), Boolean.valueOf(hasVideo), Boolean.valueOf(hasUusInfo), Boolean.valueOf(hasUnknownInts), Boolean.valueOf(hasMsmRilExtras), Boolean.valueOf(hasTrailingInts));
            } else if (hasTrailingInts) {
                parcel.setDataPosition(trailingIntsSize + parcel.dataPosition());
                z = true;
            } else {
                z = true;
            }
        } catch (Throwable th) {
            DaemonLog.warningWithThrowable("RILDCallsResponse", "tryParseCallData()", th, new Object[0]);
        }
        return z;
    }

    public List<CallData> getCalls() {
        return this.calls;
    }

    /** Bytes after the parsed call list, which are sent on as they came. */
    public int getDataAvail() {
        return getBodyLength();
    }

    @Override
    protected void writeBody(Parcel data) {
        super.writeBody(data);
        data.writeInt(this.calls.size());
        int len = this.calls.size();
        for (int i = 0; i < len; i++) {
            this.calls.get(i).writeBody(data);
        }
        if (hasTrailingInts) {
            data.writeInt(1);
            data.writeInt(0);
            data.writeInt(1);
            data.writeInt(0);
        }
    }
}
