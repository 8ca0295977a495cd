/*
 * Holds parsed number values, where each setter marks its field as present and returns this for
 * chaining, and serializes them through Externalizable. The stream order is main value, secondary
 * value, entry count and entries, then a flag and an optional string for region and again for
 * note; readExternal must mirror that order exactly.
 */
package tiny.lib.phone.utils.phonenumber;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

public class ParsedNumber implements Externalizable {

    private List<String> entries = new ArrayList<String>();

    private boolean hasMainValue;
    private String mainValue = "";

    private boolean hasSecondaryValue;
    private String secondaryValue = "";

    private boolean hasRegion;
    private String region = "";

    private boolean hasNote;
    private String note = "";


    public int getEntryCount() {
        return entries.size();
    }

    public ParsedNumber setRegion(String region) {
        hasRegion = true;
        this.region = region;
        return this;
    }

    public ParsedNumber setNote(String note) {
        hasNote = true;
        this.note = note;
        return this;
    }

    public ParsedNumber setSecondaryValue(String secondaryValue) {
        hasSecondaryValue = true;
        this.secondaryValue = secondaryValue;
        return this;
    }

    public ParsedNumber setMainValue(String mainValue) {
        hasMainValue = true;
        this.mainValue = mainValue;
        return this;
    }


    @Override
    public void writeExternal(ObjectOutput oo) throws IOException {
        // Main and secondary values are written even when unset, as their empty-string defaults,
        // so after a read both presence flags are true; a null value set earlier makes writeUTF
        // throw NullPointerException.
        oo.writeUTF(mainValue);
        oo.writeUTF(secondaryValue);
        int count = getEntryCount();
        oo.writeInt(count);
        for (int i = 0; i < count; i++) {
            oo.writeUTF(entries.get(i));
        }
        oo.writeBoolean(hasRegion);
        if (hasRegion) {
            oo.writeUTF(region);
        }
        oo.writeBoolean(hasNote);
        if (hasNote) {
            oo.writeUTF(note);
        }
    }

    @Override
    public void readExternal(ObjectInput oi) throws IOException {
        setMainValue(oi.readUTF());
        setSecondaryValue(oi.readUTF());
        int count = oi.readInt();
        // In this class, entries is filled only here, and new entries are appended to the existing
        // list without clearing it first.
        for (int i = 0; i < count; i++) {
            entries.add(oi.readUTF());
        }
        boolean flag = oi.readBoolean();
        if (flag) {
            setRegion(oi.readUTF());
        }
        flag = oi.readBoolean();
        if (flag) {
            setNote(oi.readUTF());
        }
    }
}
