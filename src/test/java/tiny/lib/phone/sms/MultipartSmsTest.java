package tiny.lib.phone.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tiny.lib.phone.db.RawSmsPart;
import tiny.lib.sorm.DatabaseManager;
import tiny.lib.sorm.ObjectQueries;

@RunWith(RobolectricTestRunner.class)
public class MultipartSmsTest {

    @Before
    public void setUp() throws Exception {
        // the app's database (its config holds sms_parts), opened anew for this test's application
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static SmsWrapper part(int ref, int seq, String text) {
        String udh = String.format("050003%02X03%02X", ref, seq);
        return SmsWrapper.fromBundle(SmsWrapperTest.event(SmsWrapperTest.deliver(udh, text), false));
    }

    @Test
    public void partsAssembleInOrder() {
        SmsWrapper third = part(7, 3, "three");
        assertTrue(third.isMultipart());
        assertEquals(3, third.getSeqNumber());
        assertEquals(7, third.getRefNumber());

        assertNull(MultipartSms.assemble(third));
        assertNull(MultipartSms.assemble(part(7, 1, "one ")));
        // a part that came twice waits only once
        assertNull(MultipartSms.assemble(part(7, 1, "one ")));
        // another message from the same sender keeps its own parts
        assertNull(MultipartSms.assemble(part(8, 2, "other")));
        assertEquals(3, ObjectQueries.queryList(RawSmsPart.class, null, 0, -1, null, null, null).size());

        MultipartSms message = MultipartSms.assemble(part(7, 2, "two "));

        assertNotNull(message);
        assertEquals("+15551234567", message.address);
        assertEquals("one two three", message.body);
        assertEquals(3, message.parts.size());
        // the assembled parts leave the table, the other message's part stays
        assertEquals(1, ObjectQueries.queryList(RawSmsPart.class, null, 0, -1, null, null, null).size());
    }
}
