package tiny.lib.phone.daemon.command;

import android.os.Parcel;

import java.util.List;

/**
 * A message whose body is a RIL string array. Built from a response, it holds the strings that
 * StringListResponse reads from it.
 */
public class StringListMessage extends RilMessage {
    private List<String> items;

    public StringListMessage(int code, List<String> items) {
        super(code);
        this.items = items;
    }

    public StringListMessage(RilResponse response) {
        this(response.isNotification() ? response.getRequestId() : response.getRequest().getCode(), new StringListResponse(response).getStrings());
    }

    @Override
    protected void writeBody(Parcel data) {
        super.writeBody(data);
        data.writeStringArray(this.items == null ? null : this.items.toArray(new String[this.items.size()]));
    }

    public List<String> getItems() {
        return this.items;
    }
}
