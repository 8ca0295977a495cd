/*
 * Extends the response header with an address string and a number type, read and written in that
 * order after the header; the formatted form is derived on demand through
 * RilUtils.normalizeAddress, and each setter clears it so it follows the current inputs.
 */
package tiny.lib.phone.daemon.command;

import android.os.Parcel;

import tiny.lib.phone.daemon.ril.RilUtils;

public class AddressResponse extends RilResponse {
    private String address;
    private String formattedAddress;
    private int numberType;

    public AddressResponse(RilResponse rilResponse) {
        super(rilResponse);
    }

    @Override
    protected void readBody(Parcel data) {
        super.readBody(data);
        setAddress(data.readString());
        setNumberType(data.readInt());
    }

    @Override
    protected void writeBody(Parcel data) {
        super.writeBody(data);
        data.writeString(getAddress());
        data.writeInt(getNumberType());
    }

    public int getNumberType() {
        return this.numberType;
    }

    public String getAddress() {
        return this.address;
    }

    public String getFormattedAddress() {
        // Uses formattedAddress when it is non-null; otherwise it normalizes the current address
        // and number type on each call, passing 129 as the third argument.
        return this.formattedAddress != null ? this.formattedAddress : RilUtils.normalizeAddress(getAddress(), getNumberType(), 129);
    }

    public void setAddress(String address) {
        this.address = address;
        this.formattedAddress = null;
    }

    public void setNumberType(int numberType) {
        this.numberType = numberType;
        this.formattedAddress = null;
    }
}
