package tiny.lib.phone.daemon.command;

import android.os.Parcel;

/**
 * A message whose body is the given words as they are, with no count before them.
 */
public class RawMessage extends RilMessage {
    private int[] words;

    public RawMessage(int code, int... words) {
        super(code);
        this.words = words;
    }

    @Override
    protected void writeBody(Parcel data) {
        super.writeBody(data);
        if (this.words != null) {
            for (int word : this.words) {
                data.writeInt(word);
            }
        }
    }
}
