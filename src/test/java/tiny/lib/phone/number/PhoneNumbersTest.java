package tiny.lib.phone.number;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Checks PhoneNumbers' matching and normalization on plain example numbers, after setUp resets the
 * static comparator flag by reflection so each test repeats the lookup.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneNumbersTest {

    @Before
    public void setUp() throws Exception {
        // the comparator the app registers (NumberMatcher) is looked up again
        Field loaded = PhoneNumbers.class.getDeclaredField("customComparatorLoaded");
        loaded.setAccessible(true);
        loaded.set(null, false);
    }

    @Test
    public void comparesNumbersAsTheAppNeeds() {
        assertTrue(PhoneNumbers.isSameNumber("+1 (555) 123-4567", "+15551234567"));
        // a caller id without the country code or without the area code is the same number
        assertTrue(PhoneNumbers.isSameNumber("+15551234567", "555-123-4567"));
        // Seven trailing digits alone still match the full number.
        assertTrue(PhoneNumbers.isSameNumber("+15551234567", "1234567"));
        // A difference in the last digit makes them different numbers.
        assertFalse(PhoneNumbers.isSameNumber("+15551234567", "+15551234568"));
        // The same ten digits after country code 44 instead of 1 do not match.
        assertFalse(PhoneNumbers.isSameNumber("+15551234567", "+445551234567"));
        assertFalse(PhoneNumbers.isSameNumber("+15551234567", null));
    }

    @Test
    public void normalizesNumbersForStorage() {
        // Separators are dropped and the part from ';' on is cut, giving "+15550100000".
        assertEquals("+15550100000", PhoneNumbers.normalize("+1-555 010-00-00  ;1 "));
        // "-1" comes back as it is, sign included.
        assertEquals("-1", PhoneNumbers.normalize("-1"));
        // Spaces and parentheses around the digits still count as a phone number; letters do not.
        assertTrue(PhoneNumbers.isPhoneNumber(" (555) 123-4567 "));
        assertFalse(PhoneNumbers.isPhoneNumber("Alice"));
    }
}
