/*
 * Holds a list of CollectionItem and serializes it as an int count followed by each item's own
 * external form, then reads the items back in the same order.
 */
package tiny.lib.phone.utils.phonenumber;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

public class ItemCollection implements Externalizable {

    private List<CollectionItem> items = new ArrayList<CollectionItem>();

    public int getItemCount() {
        return items.size();
    }

    public List<CollectionItem> getItems() {
        return items;
    }

    @Override
    public void writeExternal(ObjectOutput oo) throws IOException {
        int size = getItemCount();
        oo.writeInt(size);
        for(int i=0;i<size;i++) {
            items.get(i).writeExternal(oo);
        }
    }

    @Override
    public void readExternal(ObjectInput oi) throws IOException {
        // Items read are appended to the current list, which is not cleared first; a zero or
        // negative count reads nothing.
        int size = oi.readInt();
        for(int i=0;i<size; i++) {
            CollectionItem item = new CollectionItem();
            item.readExternal(oi);
            items.add(item);
        }
    }
}
