/*
 * Holds one raw RIL message as a byte payload plus a data offset that splits it into a decoded
 * head and an undecoded rest. Subclasses extend readBody and writeBody to decode and re-encode
 * more of the head, and readFromParcel records where decoding stopped. toParcel rebuilds the
 * message by writing the decoded head with writeBody and appending the original bytes from the
 * offset on, or returns the raw bytes when decoding failed.
 */
package tiny.lib.phone.daemon.command;

import android.os.Parcel;
import android.os.SystemClock;

import tiny.lib.phone.daemon.runner.DaemonLog;

public class RilCommand {
    /**
     * Position in payload where the decoded part ends; 0 makes toParcel append none of the
     * original bytes.
     */
    private int dataOffset;
    private boolean done;
    private int flags;
    private int group;
    private byte[] payload;
    private long startTime;
    /**
     * False after a failed decode, which makes toParcel send the raw payload.
     */
    private boolean valid;

    protected RilCommand() {
        this.startTime = SystemClock.elapsedRealtime();
        this.valid = true;
        this.group = 0;
        this.flags = 0;
        this.dataOffset = 0;
        this.valid = true;
    }

    protected void setDataOffset(int dataOffset) {
        this.dataOffset = dataOffset;
    }

    /**
     * Returns a parcel holding the whole payload, rewound to the start, or an empty one when there
     * is no payload.
     */
    protected Parcel obtainParcel() {
        Parcel parcel = Parcel.obtain();
        if (!(this.payload == null || this.payload.length <= 0)) {
            parcel.unmarshall(this.payload, 0, this.payload.length);
            parcel.setDataPosition(0);
        }
        return parcel;
    }

    /**
     * Holds only the bytes from dataOffset to the end, rewound; empty when the offset has reached
     * the payload length.
     */
    public Parcel getBodyParcel() {
        Parcel parcel = Parcel.obtain();
        if (!(this.payload == null || getPayloadLength() <= getDataOffset())) {
            parcel.unmarshall(this.payload, getDataOffset(), getBodyLength());
            parcel.setDataPosition(0);
        }
        return parcel;
    }

    public byte[] getPayload() {
        return this.payload;
    }

    /**
     * Sets the offset to where readBody stopped, or to 0 if it threw; the byte-array and parcel
     * constructors store the result as valid.
     */
    protected boolean readFromParcel(Parcel data) {
        boolean z = false;
        try {
            readBody(data);
            this.dataOffset = data.dataPosition();
            z = true;
        } catch (Throwable th) {
            DaemonLog.warning("RILCommand", "DeSerialization of command %s failed", this, th);
            this.dataOffset = 0;
        }
        return z;
    }

    protected void readBody(Parcel data) {
    }

    protected void writeBody(Parcel data) {
    }

    /**
     * For example, a 40-byte payload with a 12-byte decoded header and offset 12 yields the
     * rewritten 12 bytes plus the original 28. If writeBody throws, the partial parcel is recycled
     * and the raw payload is returned instead.
     */
    public Parcel toParcel() {
        Parcel combined;
        if (hasPayload() && !isValid()) {
            combined = obtainParcel();
        } else {
            combined = Parcel.obtain();
            try {
                writeBody(combined);
            } catch (Throwable th) {
                DaemonLog.warning("RILCommand", "Serialization of command %s failed", this, th);
                combined.recycle();
                return obtainParcel();
            }
            // Append the unparsed rest of the original payload
            if (getDataOffset() > 0) {
                Parcel body = obtainParcel();
                if (body != null) {
                    combined.appendFrom(body, getDataOffset(), getPayloadLength() - getDataOffset());
                    body.recycle();
                }
            }
        }
        return combined;
    }

    public RilCommand(byte[] payload) {
        this();
        this.payload = payload;
        if (this.payload != null && this.payload.length > 0) {
            Parcel parcel = obtainParcel();
            if (parcel != null) {
                this.valid = readFromParcel(parcel);
                parcel.recycle();
            }
        }
    }

    /**
     * Captures the parcel's bytes as the payload, then rewinds it and decodes from the start.
     */
    public RilCommand(Parcel parcel) {
        this();
        if (parcel != null) {
            this.payload = parcel.marshall();
            parcel.setDataPosition(0);
            this.valid = readFromParcel(parcel);
        }
    }

    /**
     * Shares the other command's payload array and takes its validity, then decodes again with
     * this class's readBody, which moves the offset to where that decoding stops.
     */
    public RilCommand(RilCommand other) {
        this();
        this.payload = other.payload;
        this.valid = other.valid;
        this.dataOffset = other.dataOffset;
        Parcel parcel = obtainParcel();
        if (parcel != null) {
            readFromParcel(parcel);
            parcel.recycle();
        }
        copyFields(other, this);
    }

    public static void copyFields(RilCommand orig, RilCommand dest) {
        dest.setGroup(orig.getGroup());
        dest.setDone(orig.isDone());
        dest.setFlags(orig.getFlags());
    }

    /**
     * Copies the first payloadLength bytes so the caller's buffer can be reused; nothing is
     * decoded, so the offset stays 0.
     */
    public RilCommand(int payloadLength, byte[] payload) {
        this();
        this.payload = new byte[payloadLength];
        System.arraycopy(payload, 0, this.payload, 0, payloadLength);
    }

    public boolean isDone() {
        return this.done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getFlags() {
        return this.flags;
    }

    public int getDataOffset() {
        return this.dataOffset;
    }

    public int getBodyLength() {
        return hasPayload() ? getPayloadLength() - getDataOffset() : 0;
    }

    public int getPayloadLength() {
        return this.payload != null ? this.payload.length : 0;
    }

    public boolean hasPayload() {
        return this.payload != null && this.payload.length > 0;
    }

    public int getGroup() {
        return this.group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public boolean isValid() {
        return this.valid;
    }

    public long getElapsedTime() {
        return SystemClock.elapsedRealtime() - this.startTime;
    }

    @Override
    public String toString() {
        return String.format("BASE: -------- [D:%s,R:%s]", new Object[]{Integer.valueOf(getBodyLength()), Integer.valueOf(getPayloadLength())});
    }
}
