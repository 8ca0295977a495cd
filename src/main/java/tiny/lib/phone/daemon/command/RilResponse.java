/*
 * Decodes the RIL response header: a type int, then a request id for notifications (type 1) or a
 * token and error code for replies. Fields that do not apply are set to -1, and writeBody writes
 * back only the ints that readBody read, in the same order.
 */
package tiny.lib.phone.daemon.command;

import android.os.Parcel;

public class RilResponse extends RilCommand {
    /**
     * Smallest body length in bytes that fromCommand accepts, enough for the type int.
     */
    public static int minLength = 4;
    private int errorCode;
    private RilMessage request;
    private int requestId;
    private int token;
    protected int type;

    public RilResponse() {
    }

    public RilResponse(RilCommand other) {
        super(other);
    }

    /**
     * The base constructor already decodes the header from the shared payload; the fields are then
     * set from other, and a reply also keeps other's request.
     */
    public RilResponse(RilResponse other) {
        super(other);
        this.type = other.type;
        if (isNotification()) {
            setRequestId(other.getRequestId());
            setToken(-1);
            setErrorCode(-1);
        } else {
            setRequestId(-1);
            setToken(other.getToken());
            setErrorCode(other.getErrorCode());
            setRequest(other.getRequest());
        }
    }

    public RilResponse(Parcel parcel) {
        super(parcel);
    }

    /**
     * Copies by encoding this response and decoding the bytes into a new one; the request link and
     * error code are carried over explicitly.
     */
    public static RilResponse copyResponse(RilResponse response) {
        Parcel data = response.toParcel();
        RilResponse ret = new RilResponse(data);
        data.recycle();
        copyFields(response, ret);
        ret.setErrorCode(response.getErrorCode());
        ret.setRequest(response.getRequest());
        return ret;
    }

    public static RilResponse fromCommand(RilCommand command) {
        // For example, a 3-byte body returns null, while 12 bytes give a response decoded from the
        // command's payload.
        return command.getBodyLength() >= minLength ? new RilResponse(command) : null;
    }

    @Override
    protected void readBody(Parcel data) {
        super.readBody(data);
        this.type = data.readInt();
        if (isNotification()) {
            setRequestId(data.readInt());
            setToken(-1);
            setErrorCode(-1);
            return;
        }
        setRequestId(-1);
        setToken(data.readInt());
        setErrorCode(data.readInt());
    }

    @Override
    protected void writeBody(Parcel data) {
        super.writeBody(data);
        data.writeInt(this.type);
        if (isNotification()) {
            data.writeInt(getRequestId());
            return;
        }
        data.writeInt(getToken());
        data.writeInt(getErrorCode());
    }

    public boolean isNotification() {
        return this.type == 1;
    }

    @Override
    public String toString() {
        // Notifications show the request name; replies show the token in hex plus the error name
        // and code.
        return isNotification() ? String.format("RILD: -------- %s [D:%04d,R:%04d,A:%d]", new Object[]{RilNameLookup.requestName(getRequestId()), Integer.valueOf(getBodyLength()), Integer.valueOf(getPayloadLength()), Long.valueOf(getElapsedTime())}) : String.format("RILD: %08X [E:%s(%X),D:%04d,R:%04d,A:%d]", new Object[]{Integer.valueOf(getToken()), RilNameLookup.errorName(getErrorCode()), Integer.valueOf(getErrorCode()), Integer.valueOf(getBodyLength()), Integer.valueOf(getPayloadLength()), Long.valueOf(getElapsedTime())});
    }

    public void setRequest(RilMessage request) {
        this.request = request;
    }

    public boolean hasRequest() {
        return this.request != null;
    }

    public RilMessage getRequest() {
        return this.request;
    }

    public int getRequestId() {
        return this.requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public int getToken() {
        return this.token;
    }

    public void setToken(int token) {
        this.token = token;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
