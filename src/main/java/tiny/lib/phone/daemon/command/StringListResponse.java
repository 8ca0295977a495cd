/*
 * Adds a string array after the response header; a null array is kept as a null list, and then
 * nothing is written after the header.
 */
package tiny.lib.phone.daemon.command;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;

public class StringListResponse extends RilResponse {
    private ArrayList<String> strings;

    public StringListResponse(RilResponse other) {
        super(other);
    }

    @Override
    protected void readBody(Parcel data) {
        super.readBody(data);
        String[] array = data.createStringArray();
        // Copies into an ArrayList because the list from Arrays.asList is fixed-size.
        this.strings = array != null ? new ArrayList<>(Arrays.asList(array)) : null;
    }

    @Override
    protected void writeBody(Parcel data) {
        super.writeBody(data);
        if (this.strings != null) {
            data.writeStringArray(this.strings.toArray(new String[this.strings.size()]));
        }
    }

    public ArrayList<String> getStrings() {
        return this.strings;
    }
}
