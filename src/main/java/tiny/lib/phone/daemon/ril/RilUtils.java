package tiny.lib.phone.daemon.ril;

import android.telephony.PhoneNumberUtils;

public class RilUtils {
    /**
     * Adds the "+" that an international number type (TOA 145) stands for. A number type that is
     * no TOA (below 128, such as a presentation value) counts as defaultToa.
     */
    public static String normalizeAddress(String address, int numberType, int defaultToa) {
        if (address == null) {
            return null;
        }
        return PhoneNumberUtils.stringFromStringAndTOA(address, (numberType & 0x80) != 0 ? numberType : defaultToa);
    }
}
