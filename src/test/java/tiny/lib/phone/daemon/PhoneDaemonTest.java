package tiny.lib.phone.daemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import tiny.lib.misc.AppContext;
import tiny.lib.phone.call.CallAction;
import tiny.lib.phone.call.CallInfo;
import tiny.lib.phone.call.CallState;
import tiny.lib.phone.daemon.command2.CallCommandHandler;
import tiny.lib.phone.daemon.runner.RilSockets;
import tiny.lib.phone.daemon.service.PhoneDaemonClient;
import tiny.lib.phone.sms.SmsWrapper;

/**
 * The daemon, started by the client through su and app_process, between the stand-in rild and
 * phone process of SIM slot 0; the test plays the app (PhoneManager) on the client's side.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceServiceManager.class)
public class PhoneDaemonTest {
    private static final String PDU = "07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07";

    private Application app;
    private PhoneDaemonClient client;
    private RilSockets.End radio;
    private RilSockets.End phone;

    @Before
    public void startDaemon() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        System.setProperty("tiny.lib.root.su", "tiny.lib.root.SuStandIn");
        client = PhoneDaemonClient.getInstance();
        client.createServiceIfNeeded();
        for (int i = 0; i < 100 && !PhoneDaemonClient.isServiceRunning(); i++) {
            Thread.sleep(50);
        }
        assertTrue(PhoneDaemonClient.isServiceRunning());
        for (int i = 0; i < 100 && client.getStatus(0) != 1; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, client.getStatus(0));
        radio = RilSockets.radio(0);
        phone = RilSockets.phone(0);
    }

    @After
    public void stopDaemon() {
        client.requestExit();
    }

    @Test
    public void incomingCallIsHiddenUntilTheAppHangsItUp() throws Exception {
        client.subscribe("BaseCallHandler.ACTION_CALL_EVENT", new Intent("call_manager_call_event").setClassName(app, "fennevio.apps.blacklist.phone.PhoneManager"), 4000);

        radio.send(packet(1, 1001));
        Parcel changed = phone.receive(2000);
        assertEquals(1, changed.readInt());
        assertEquals(1001, changed.readInt());

        phone.send(packet(9, 7));
        Parcel request = radio.receive(2000);
        assertEquals(9, request.readInt());
        int serial = request.readInt();

        Parcel calls = packet(0, serial, 0, 1);
        // state incoming, index 1, toa, mpty, mt, als, voice, privacy; number, presentation; name, presentation; no UUS
        for (int value : new int[]{4, 1, 129, 0, 1, 0, 1, 0}) {
            calls.writeInt(value);
        }
        calls.writeString("5551234");
        calls.writeInt(0);
        calls.writeString(null);
        calls.writeInt(0);
        calls.writeInt(0);
        radio.send(calls);

        Parcel answer = phone.receive(2000);
        assertEquals(0, answer.readInt());
        assertEquals(7, answer.readInt());
        assertEquals(0, answer.readInt());
        assertEquals("the call stays hidden from the phone", 0, answer.readInt());

        Intent event = nextStartedService();
        assertEquals("call_manager_call_event", event.getAction());
        CallInfo call = CallInfo.fromBundle(event.getExtras());
        assertEquals("5551234", call.number);
        assertEquals(CallState.Incoming, call.state);
        assertTrue(call.alive && call.isNew);

        client.dispatch(CallCommandHandler.createCallActionIntent(call.key, CallAction.Hangup), 4000, call.slotNumber);
        Parcel hangup = radio.receive(2000);
        assertEquals(13, hangup.readInt());
    }

    @Test
    public void incomingSmsIsWithheldAndDeliveredOnlyWhenTheAppSaysSo() throws Exception {
        client.subscribe("BaseCallHandler.ACTION_SMS_EVENT", new Intent("call_manager_sms_event").setClassName(app, "fennevio.apps.blacklist.phone.PhoneManager"), 4000);

        // Blocked: the app answers nothing.
        Parcel blocked = packet(1, 1003);
        blocked.writeString(PDU);
        radio.send(blocked);
        Intent event = nextStartedService();
        assertEquals("b" + PDU, event.getStringExtra("DATA"));
        assertEquals(false, event.getBooleanExtra("outgoing", true));
        assertAck(radio.receive(2000));
        assertNull(phone.receive(200));

        // Delivered: the app hands it back.
        Parcel allowed = packet(1, 1003);
        allowed.writeString(PDU);
        radio.send(allowed);
        SmsWrapper sms = SmsWrapper.fromBundle(nextStartedService().getExtras());
        assertAck(radio.receive(2000));
        client.dispatch(CallCommandHandler.createSmsActionIntent(sms.toBundle(false)), 4000, sms.slotNumber);
        Parcel delivered = phone.receive(2000);
        assertEquals(1, delivered.readInt());
        assertEquals(1003, delivered.readInt());
        assertEquals(PDU, delivered.readString());
    }

    private static void assertAck(Parcel ack) {
        assertEquals(37, ack.readInt());
        ack.readInt();
        assertEquals(2, ack.readInt());
        assertEquals(1, ack.readInt());
    }

    private static Parcel packet(int... words) {
        Parcel parcel = Parcel.obtain();
        for (int word : words) {
            parcel.writeInt(word);
        }
        return parcel;
    }

    private Intent nextStartedService() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        assertNotNull("no event delivered", null);
        return null;
    }
}
