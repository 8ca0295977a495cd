/*
 * Holds one call's UUS fields and the parcel with its padded bytes.
 */
package tiny.lib.phone.daemon.command;

import android.os.Parcel;

public class UusInfo {
    public Parcel uusData;
    public int uusDcs;
    public int uusLength;
    public int uusType;
}
