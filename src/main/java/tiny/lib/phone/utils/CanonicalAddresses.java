/*
 * Holds the plural and singular canonical-address URIs; PhoneBookUtils queries the plural one
 * first.
 */
package tiny.lib.phone.utils;

import android.net.Uri;

public final class CanonicalAddresses implements AddressColumns {

    static Uri canonicalAddresses = Uri.parse("content://mms-sms/canonical-addresses");
    static Uri canonicalAddress = Uri.parse("content://mms-sms/canonical-address");

}
