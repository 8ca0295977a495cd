package tiny.lib.phone.utils.phonenumber;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

/**
 * The number formats of one region. The format is the region id, a count, then each
 * ParsedNumber in its own externalized form.
 */
public class CollectionItem implements Externalizable {

    private String id = "";
    private final List<ParsedNumber> formats = new ArrayList<ParsedNumber>();

    public CollectionItem() {
    }

    @Override
    public void writeExternal(ObjectOutput oo) throws IOException {
        oo.writeUTF(id);
        oo.writeInt(formats.size());
        for (ParsedNumber format : formats) {
            format.writeExternal(oo);
        }
    }

    @Override
    public void readExternal(ObjectInput oi) throws IOException {
        id = oi.readUTF();
        int count = oi.readInt();
        for (int i = 0; i < count; i++) {
            ParsedNumber format = new ParsedNumber();
            format.readExternal(oi);
            formats.add(format);
        }
    }
}
