package tiny.lib.phone.daemon.command;

import android.os.Parcel;

/**
 * A request whose body is a RIL int array: the count, then the values.
 */
public class IntArrayMessage extends RilMessage {
    private int[] values;

    public IntArrayMessage(int code, int... values) {
        super(code);
        this.values = values;
    }

    public IntArrayMessage(RilMessage other) {
        super(other);
    }

    @Override
    protected void readBody(Parcel data) {
        super.readBody(data);
        int count = data.readInt();
        // A count that the remaining bytes can't hold is not an int array.
        if (count < 0 || count * 4 > data.dataAvail()) {
            throw new IllegalStateException("Bad int array length " + count);
        }
        this.values = new int[count];
        for (int i = 0; i < count; i++) {
            this.values[i] = data.readInt();
        }
    }

    @Override
    protected void writeBody(Parcel data) {
        super.writeBody(data);
        if (this.values != null) {
            data.writeInt(this.values.length);
            for (int value : this.values) {
                data.writeInt(value);
            }
        }
    }

    public int[] getValues() {
        return this.values;
    }
}
