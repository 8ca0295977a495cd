package tiny.lib.phone.daemon.command;

import android.os.Parcel;

/**
 * A request as the phone writes it to rild: request code and serial, then the body. The daemon
 * sends each request on with a serial of its own, and origSerial keeps the phone's, which the
 * answer must carry back. Codes of unsolicited messages (1000 to 1999, and vendor codes from
 * 3000) make a notification that the daemon writes to the phone instead: type 1 and the code.
 */
public class RilMessage extends RilCommand {
    private int code;
    private int serial;
    private int origSerial;

    /**
     * A message the daemon makes itself. Its serial is -1 until it is sent, and origSerial stays
     * -1: no phone request waits for its answer.
     */
    public RilMessage(int code) {
        this.code = code;
        this.serial = -1;
        this.origSerial = -1;
    }

    /**
     * Parses the payload of a read command. Another message's serials are kept, so a subclass can
     * reinterpret a request that was already renumbered.
     */
    public RilMessage(RilCommand other) {
        super(other);
        if (other instanceof RilMessage) {
            this.serial = ((RilMessage) other).serial;
            this.origSerial = ((RilMessage) other).origSerial;
        }
    }

    @Override
    protected void readBody(Parcel data) {
        super.readBody(data);
        this.code = data.readInt();
        this.serial = data.readInt();
        this.origSerial = this.serial;
    }

    @Override
    protected void writeBody(Parcel data) {
        super.writeBody(data);
        if (isNotification()) {
            data.writeInt(1);
            data.writeInt(this.code);
            return;
        }
        data.writeInt(this.code);
        data.writeInt(this.serial);
    }

    public boolean isNotification() {
        return (this.code >= 1000 && this.code < 2000) || this.code >= 3000;
    }

    public int getCode() {
        return this.code;
    }

    public int getSerial() {
        return this.serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public int getOrigSerial() {
        return this.origSerial;
    }

    @Override
    public String toString() {
        return String.format("RILJ: %08X %s [D:%04d,R:%04d,A:%d]", new Object[]{Integer.valueOf(this.serial), RilNameLookup.requestName(this.code), Integer.valueOf(getBodyLength()), Integer.valueOf(getPayloadLength()), Long.valueOf(getElapsedTime())});
    }
}
