package tiny.lib.phone.daemon.packet.extra;

import android.os.Parcel;

import tiny.lib.phone.daemon.command.RilResponse;

/**
 * A vendor notification of two ints and two strings after the header, such as a CRSS
 * notification: code, type, number and alpha id.
 */
public class ExtraMessage extends RilResponse {
    public int intValue1;
    public int intValue2;
    public String stringValue1;
    public String stringValue2;

    public ExtraMessage(RilResponse other) {
        super(other);
    }

    @Override
    protected void readBody(Parcel data) {
        super.readBody(data);
        this.intValue1 = data.readInt();
        this.intValue2 = data.readInt();
        this.stringValue1 = data.readString();
        this.stringValue2 = data.readString();
    }

    @Override
    protected void writeBody(Parcel data) {
        super.writeBody(data);
        data.writeInt(this.intValue1);
        data.writeInt(this.intValue2);
        data.writeString(this.stringValue1);
        data.writeString(this.stringValue2);
    }
}
