package tiny.lib.phone.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Decodes hex PDUs through SmsWrapper and MultipartSms, each wrapped by event in the bundle keys
 * the daemon uses. The PDUs are a UCS-2 deliver built by deliver, fixed 7-bit deliver and submit
 * PDUs, and a WAP push MMS notification whose sender comes from the MMS headers.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsWrapperTest {

    /** The SMS event bundle as the daemon sends it: DATA is 'b' and the radio's hex PDU. */
    static Bundle event(String hexPdu, boolean outgoing) {
        Bundle b = new Bundle();
        b.putString("DATA", "b" + hexPdu);
        b.putBoolean("ISCDMA", false);
        b.putBoolean("ISREPORT", false);
        b.putBoolean("outgoing", outgoing);
        // Read back as the wrapper's slotNumber.
        b.putInt("e_slot_number", 1);
        return b;
    }

    /** SMS-DELIVER from +15551234567, UCS-2 text, with a user data header when udh is given. */
    static String deliver(String udh, String text) {
        StringBuilder ud = new StringBuilder(udh);
        for (char c : text.toCharArray())
            ud.append(String.format("%04X", (int) c));
        // The length octet counts octets, half the hex digits: "Hello there" is 11 chars, or 44
        // digits, so it is written "16". The first octet is 04, or 44 when a header is given.
        return "00" + (udh.isEmpty() ? "04" : "44") + "0B91515521436507" + "0008" + "21300121436500"
                + String.format("%02X", ud.length() / 2) + ud;
    }

    @Test
    public void gsmPduFromDaemonDecodesToSenderAndBody() {
        SmsWrapper sms = SmsWrapper.fromBundle(event(deliver("", "Hello there"), false));

        assertTrue(sms.isIncoming());
        assertTrue(sms.isValid());
        // No header, so the message is not multipart.
        assertFalse(sms.isMultipart());
        assertEquals(1, sms.slotNumber);
        assertEquals("+15551234567", sms.getAddress());
        assertEquals("Hello there", sms.getBody());

        // A single part assembles at once, keeping its sender and body.
        MultipartSms message = MultipartSms.assemble(sms);
        assertEquals("+15551234567", message.address);
        assertEquals("Hello there", message.body);
    }

    @Test
    public void gsmSevenBitPduDecodes() {
        // SMSC +31624000000, sender +31641600986, 7-bit "How are you?"
        SmsWrapper sms = SmsWrapper.fromBundle(event("07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07", false));

        assertEquals("+31641600986", sms.getAddress());
        assertEquals("How are you?", sms.getBody());
    }

    @Test
    public void outgoingSubmitPduDecodesRecipientAndBody() {
        // SMS-SUBMIT to +15551234567, relative validity, 7-bit "hellohello"
        SmsWrapper sms = SmsWrapper.fromBundle(event("11000B915155214365F70000AA0AE8329BFD4697D9EC37", true));

        assertFalse(sms.isIncoming());
        assertTrue(sms.isValid());
        assertEquals("+15551234567", sms.getAddress());
        assertEquals("hellohello", sms.getBody());
        // stored and read back as a multipart part is
        assertEquals("hellohello", SmsWrapper.fromStoredString(sms.serialize()).getBody());
    }

    @Test
    public void wapPushMmsNotificationGivesMmsSender() {
        // hex writes each char as two digits, so the sender number is embedded as text, ended by
        // 00.
        String mms = "8C82" + "98" + hex("T1") + "00" + "8D90" + "89" + "0E80" + hex("+15550001111") + "00" + "8A80";
        String push = "01" + "06" + "01" + "BE" + mms;
        // 8-bit data with 16-bit ports to 2948 (WAP push)
        String udh = "06" + "0504" + "0B84" + "23F0";
        // Laid out like deliver() but with 0004 in place of 0008, and one length octet covers
        // header and push together: (14 + push digits) / 2.
        String pdu = "00" + "44" + "0B91515521436507" + "0004" + "21300121436500"
                + String.format("%02X", (udh.length() + push.length()) / 2) + udh + push;

        SmsWrapper sms = SmsWrapper.fromBundle(event(pdu, false));
        assertTrue(sms.isWapPush());

        // The notification assembles into a message marked isMms, with the sender from its headers
        // and the body "MMS".
        MultipartSms message = MultipartSms.assemble(sms);
        assertNotNull(message);
        assertTrue(message.isMms);
        assertEquals("+15550001111", message.address);
        assertEquals("MMS", message.body);
    }

    /**
     * For example, "T1" gives "5431".
     */
    static String hex(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray())
            b.append(String.format("%02X", (int) c));
        return b.toString();
    }
}
