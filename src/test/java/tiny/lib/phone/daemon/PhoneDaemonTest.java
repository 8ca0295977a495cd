/*
 * Runs the real daemon end to end inside Robolectric. The ServiceManager, Process and Parcel
 * shadows let the client start it as a root process. RilSockets hands the test the rild end and
 * the phone end of slot 0, so the test writes what either side would send and reads what the
 * daemon passes on. Each test subscribes an intent for call or SMS events under handler id 4000,
 * drives packets, and reads the app's started services. Packets are bare int words: an answer
 * starts with 0, then serial and error; an indication starts with 1, then its code; a request
 * starts with its code, then its serial.
 */
package tiny.lib.phone.daemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Parcel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tiny.lib.phone.call.CallAction;
import tiny.lib.phone.call.CallInfo;
import tiny.lib.phone.call.CallState;
import tiny.lib.phone.daemon.command2.CallCommandHandler;
import tiny.lib.phone.daemon.runner.DaemonRunner;
import tiny.lib.phone.daemon.runner.RilSockets;
import tiny.lib.phone.daemon.service.PhoneDaemonClient;
import tiny.lib.phone.sms.SmsWrapper;

/**
 * The daemon, started by the client through su and app_process, between the stand-in rild and
 * phone process of SIM slot 0; the test plays the app (PhoneManager) on the client's side.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceServiceManager.class, DeviceProcess.class, DeviceParcel.class})
public class PhoneDaemonTest {
    // Hex PDU the radio delivers in the SMS test; the phone must receive this same string once the
    // app allows the message.
    private static final String PDU = "07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07";

    private Application app;
    private PhoneDaemonClient client;
    private RilSockets.End radio;
    private RilSockets.End phone;

    @Before
    public void startDaemon() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A new boot: no daemon of an earlier test still holds the sockets.
        DaemonRunner.restoreSockets();
        // createServiceIfNeeded returns before the daemon is up, so the loops that follow poll for
        // it.
        client = PhoneDaemonClient.getInstance();
        client.createServiceIfNeeded();
        // Polls up to 250 times at 50 ms, about 12.5 s, for the service to register; the assert
        // after the loop fails the setup if it never does.
        for (int i = 0; i < 250 && !PhoneDaemonClient.isServiceRunning(); i++) {
            Thread.sleep(50);
        }
        assertTrue(PhoneDaemonClient.isServiceRunning());
        // Waits, with the same 12.5 s bound, until slot 0 reports status 1; only then are the
        // socket ends taken.
        for (int i = 0; i < 250 && client.getStatus(0) != 1; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, client.getStatus(0));
        // Taken after the status wait, so both ends belong to the daemon now running.
        radio = RilSockets.radio(0);
        phone = RilSockets.phone(0);
    }

    @After
    public void stopDaemon() {
        // requestExit is sent only while the service is registered, so teardown after a failed
        // start does not call into an absent service.
        if (PhoneDaemonClient.isServiceRunning()) {
            client.requestExit();
        }
    }

    @Test
    public void incomingCallIsHiddenUntilTheAppHangsItUp() throws Exception {
        CallInfo call = ringHidden();
        assertEquals("5551234", call.number);
        assertEquals(CallState.Incoming, call.state);
        assertTrue(call.alive && call.isNew);

        // Hangup for the hidden call goes through the handler id 4000 that subscribe used; the
        // daemon then sends rild a request with code 13, the first word the radio end reads.
        client.dispatch(CallCommandHandler.createCallActionIntent(call.key, CallAction.Hangup), 4000, call.slotNumber);
        Parcel hangup = radio.receive(5000);
        // The hangup request's next word is the daemon's own serial, which the answer below
        // echoes.
        assertEquals(13, hangup.readInt());

        // The answer to the daemon's own request is not the phone's.
        radio.send(packet(0, hangup.readInt(), 0));
        // 200 ms without a packet on the phone end stands for the answer never being forwarded.
        assertNull(phone.receive(200));
    }

    @Test
    public void allowedCallIsShownToThePhone() throws Exception {
        CallInfo call = ringHidden();

        // Allow releases the hidden call, and the daemon then sends the phone a fresh 1001
        // indication.
        client.dispatch(CallCommandHandler.createCallActionIntent(call.key, CallAction.Allow), 4000, call.slotNumber);
        Parcel changed = phone.receive(5000);
        assertEquals(1, changed.readInt());
        assertEquals(1001, changed.readInt());

        // This poll, at phone serial 8, answers one call whose first word is 4, the incoming state
        // pollCalls writes, so the phone now sees the call.
        Parcel calls = pollCalls(8);
        assertEquals(1, calls.readInt());
        assertEquals(4, calls.readInt());
    }

    @Test
    public void packetThatAFilterFailsOnGoesOnUnchanged() throws Exception {
        subscribe("BaseCallHandler.ACTION_CALL_EVENT", "call_manager_call_event");

        // Indication 3014 whose first string is not a call id; the filter fails on it, and the
        // phone must still get every word unchanged.
        Parcel indication = packet(1, 3014);
        indication.writeStringArray(new String[]{"not a call id"});
        radio.send(indication);
        Parcel passed = phone.receive(5000);
        assertEquals(1, passed.readInt());
        assertEquals(3014, passed.readInt());
        assertEquals("not a call id", passed.createStringArray()[0]);
    }

    @Test
    public void secondIncomingCallIndicationLeavesTheFirstCallTracked() throws Exception {
        subscribe("BaseCallHandler.ACTION_CALL_EVENT", "call_manager_call_event");
        // Calls 1 and 2 are announced in turn; each must raise an event naming its own number
        // before the next is sent.
        for (String[] call : new String[][]{{"1", "5551234"}, {"2", "5559876"}}) {
            Parcel indication = packet(1, 3014);
            indication.writeStringArray(new String[]{call[0], call[1], "129", "0", "0"});
            radio.send(indication);
            assertEquals(call[1], CallInfo.fromBundle(nextStartedService().getExtras()).number);
        }
        // The 200 ms wait gives a late event about call 1 time to be started before the queue is
        // checked.
        Thread.sleep(200);
        assertNull("the first call is not reported dropped", shadowOf(app).getNextStartedService());
    }

    @Test
    public void waitingCallEndsWithTheLastCall() throws Exception {
        subscribe("BaseCallHandler.ACTION_CALL_EVENT", "call_manager_call_event");
        // Indication 1025 carries the waiting caller as a number string, then the int 129.
        Parcel waiting = packet(1, 1025);
        waiting.writeString("5559876");
        waiting.writeInt(129);
        radio.send(waiting);
        assertEquals("5559876", CallInfo.fromBundle(nextStartedService().getExtras()).number);

        // rild lists no call any more
        phone.send(packet(9, 7));
        // The daemon forwards the phone's serial 7 poll; the answer echoes the daemon's serial
        // with error 0 and a call count of 0.
        Parcel request = radio.receive(5000);
        assertEquals(9, request.readInt());
        radio.send(packet(0, request.readInt(), 0, 0));
        // The forwarded answer is read and dropped; only the event it causes is checked.
        phone.receive(5000);
        // The waiting call, no longer listed, is reported with alive set to false.
        CallInfo ended = CallInfo.fromBundle(nextStartedService().getExtras());
        assertEquals("5559876", ended.number);
        assertFalse(ended.alive);
    }

    @Test
    public void magicWordPassesAsItCame() throws Exception {
        // Raw bytes C7 15 00 01, read as one little-endian int, give 0x010015C7. The phone must
        // get them as a 4-byte packet of their own, ahead of the indication sent after them.
        radio.write(new byte[]{(byte) 0xC7, 0x15, 0x00, 0x01});
        radio.send(packet(1, 1001));
        Parcel magic = phone.receive(5000);
        assertEquals(4, magic.dataSize());
        assertEquals(0x010015C7, magic.readInt());
        Parcel next = phone.receive(5000);
        assertEquals(1, next.readInt());
        assertEquals(1001, next.readInt());
    }

    /** An incoming call that the daemon hides while the subscribed app decides. */
    private CallInfo ringHidden() throws Exception {
        subscribe("BaseCallHandler.ACTION_CALL_EVENT", "call_manager_call_event");

        // Indication 1001 reaches the phone unchanged. The phone's follow-up poll at serial 7 is
        // where the daemon hides the call.
        radio.send(packet(1, 1001));
        Parcel changed = phone.receive(5000);
        assertEquals(1, changed.readInt());
        assertEquals(1001, changed.readInt());

        // The call count in the poll answer is 0, although rild listed one call.
        assertEquals("the call stays hidden from the phone", 0, pollCalls(7).readInt());
        // The event's extras are rebuilt into a CallInfo; callers act on its key and slotNumber.
        Intent event = nextStartedService();
        assertEquals("call_manager_call_event", event.getAction());
        return CallInfo.fromBundle(event.getExtras());
    }

    @Test
    public void incomingCallCarryingUserToUserDataIsHiddenToo() throws Exception {
        // Same path as ringHidden, but the call record carries user-to-user words, and the daemon
        // must still drop it from the answer.
        subscribe("BaseCallHandler.ACTION_CALL_EVENT", "call_manager_call_event");
        radio.send(packet(1, 1001));
        phone.receive(5000);
        // UUS type, dcs, length 3, then its three bytes padded to a word
        assertEquals(0, pollCalls(7, 0, 0, 3, 0x00030201).readInt());
    }

    /**
     * The phone asks for the current calls and rild answers with one incoming call, with the
     * given user-to-user words if any; returns the answer that reaches the phone, at the call count.
     */
    private Parcel pollCalls(int phoneSerial, int... uus) throws Exception {
        phone.send(packet(9, phoneSerial));
        // The daemon sends rild its own serial, the request's second word; rild's answer echoes it
        // with error 0 and a count of 1.
        Parcel request = radio.receive(5000);
        assertEquals(9, request.readInt());
        Parcel calls = packet(0, request.readInt(), 0, 1);
        // state incoming, index 1, toa, mpty, mt, als, voice, privacy; number, presentation; name, presentation; UUS
        for (int value : new int[]{4, 1, 129, 0, 1, 0, 1, 0}) {
            calls.writeInt(value);
        }
        calls.writeString("5551234");
        calls.writeInt(0);
        calls.writeString(null);
        calls.writeInt(0);
        // Flag word 1 only when user-to-user words were given; the words follow it.
        calls.writeInt(uus.length > 0 ? 1 : 0);
        for (int word : uus) {
            calls.writeInt(word);
        }
        radio.send(calls);

        // The daemon maps the serial back, so the phone sees its own phoneSerial; the parcel is
        // returned positioned at the call count.
        Parcel answer = phone.receive(5000);
        assertEquals(0, answer.readInt());
        assertEquals(phoneSerial, answer.readInt());
        assertEquals(0, answer.readInt());
        return answer;
    }

    @Test
    public void incomingSmsIsWithheldAndDeliveredOnlyWhenTheAppSaysSo() throws Exception {
        subscribe("BaseCallHandler.ACTION_SMS_EVENT", "call_manager_sms_event");

        // Blocked: the app answers nothing.
        Parcel blocked = packet(1, 1003);
        // The app is subscribed but never answers, so this message must stay withheld from the
        // phone.
        blocked.writeString(PDU);
        radio.send(blocked);
        Intent event = nextStartedService();
        assertEquals("b" + PDU, event.getStringExtra("DATA"));
        assertEquals(false, event.getBooleanExtra("outgoing", true));
        // rild is acked anyway, while the phone gets nothing within 200 ms.
        assertAck(radio.receive(5000));
        assertNull(phone.receive(200));

        // Delivered: the app hands it back.
        Parcel allowed = packet(1, 1003);
        allowed.writeString(PDU);
        radio.send(allowed);
        SmsWrapper sms = SmsWrapper.fromBundle(nextStartedService().getExtras());
        assertAck(radio.receive(5000));
        // Handing the wrapper back through handler 4000 makes the daemon deliver the withheld 1003
        // with the original PDU.
        client.dispatch(CallCommandHandler.createSmsActionIntent(sms.toBundle(false)), 4000, sms.slotNumber);
        Parcel delivered = phone.receive(5000);
        assertEquals(1, delivered.readInt());
        assertEquals(1003, delivered.readInt());
        assertEquals(PDU, delivered.readString());
    }

    @Test
    public void sentSmsIsReportedAndGoesOn() throws Exception {
        subscribe("BaseCallHandler.ACTION_SMS_EVENT", "call_manager_sms_event");

        // Request 25 with serial 3 and a string array whose second entry is the hex PDU. The event
        // marks it outgoing with the same "b" prefix, and the request still reaches the radio.
        Parcel send = packet(25, 3);
        send.writeStringArray(new String[]{null, "0001000B915121551532F400000CC8F79D9C07E54F61363B04"});
        phone.send(send);
        Intent event = nextStartedService();
        assertTrue(event.getBooleanExtra("outgoing", false));
        assertEquals("b0001000B915121551532F400000CC8F79D9C07E54F61363B04", event.getStringExtra("DATA"));
        assertEquals(25, radio.receive(5000).readInt());
    }

    /** As PhoneManager.requestSubscription: an intent for the app's service, handler id 4000. */
    private void subscribe(String action, String command) {
        // The intent names the app's PhoneManager class explicitly, so events appear as services
        // started on app.
        client.subscribe(action, new Intent(command).setClassName(app, "fennevio.apps.blacklist.phone.PhoneManager"), 4000);
    }

    // An ack sent to rild: code 37, then a serial the test skips, then the words 2 and 1.
    private static void assertAck(Parcel ack) {
        assertEquals(37, ack.readInt());
        ack.readInt();
        assertEquals(2, ack.readInt());
        assertEquals(1, ack.readInt());
    }

    // Writes each word as an int in order; for example, packet(0, s, 0, 1) is type, serial, error
    // and count.
    private static Parcel packet(int... words) {
        Parcel parcel = Parcel.obtain();
        for (int word : words) {
            parcel.writeInt(word);
        }
        return parcel;
    }

    // Polls the started-service queue up to 250 times at 20 ms, about 5 s, because the daemon
    // starts events from its own threads; the intent it returns is taken off the queue.
    private Intent nextStartedService() throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no event delivered");
    }
}
