/*
 * Stores three optional strings with presence flags set by chaining setters. It serializes each
 * one as a boolean flag followed by its string only when set, so a round trip keeps which fields
 * were set.
 */
package tiny.lib.phone.utils.phonenumber;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class PhoneNumberRecord implements Externalizable {

    private boolean hasFirst;
    private String first = "";

    private boolean hasSecond;
    private String second = "";

    private boolean hasThird;
    private String third = "";

    /**
     * Returns the empty-string default when the field was never set; the presence flag has no
     * getter.
     */
    public String getFirst() {
        return first;
    }

    public PhoneNumberRecord setFirst(String first) {
        hasFirst = true;
        this.first = first;
        return this;
    }

    public String getSecond() {
        return second;
    }

    public PhoneNumberRecord setSecond(String second) {
        hasSecond = true;
        this.second = second;
        return this;
    }

    public PhoneNumberRecord setThird(String third) {
        hasThird = true;
        this.third = third;
        return this;
    }

    @Override
    public void writeExternal(ObjectOutput oo) throws IOException {
        oo.writeBoolean(hasFirst);
        if(hasFirst)
            oo.writeUTF(first);
        oo.writeBoolean(hasSecond);
        if(hasSecond)
            oo.writeUTF(second);

        oo.writeBoolean(hasThird);
        if(hasThird)
            oo.writeUTF(third);
    }

    @Override
    public void readExternal(ObjectInput oi) throws IOException {
        // Reading sets only the fields whose flag is true, so unset fields keep their current
        // values instead of being reset.
        boolean flag = oi.readBoolean();
        if(flag)
            setFirst(oi.readUTF());

        flag = oi.readBoolean();
        if(flag)
            setSecond(oi.readUTF());

        flag = oi.readBoolean();
        if(flag)
            setThird(oi.readUTF());
    }
}
