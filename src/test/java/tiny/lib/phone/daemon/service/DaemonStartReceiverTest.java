/*
 * Checks the startup handshake between sibling apps. requestStartup sends ACTION_REQUEST_STARTUP,
 * and each receiver bids a daemon version through the result extras; only a bid at or above the
 * sibling's lets this app start its own service. The test registers one sibling receiver, idles
 * the main looper to deliver the broadcast, then reads the started service or the startRequested
 * flag.
 */
package tiny.lib.phone.daemon.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaemonStartReceiverTest {

    private static final String ACTION_REQUEST_STARTUP = "fennevio.phone.daemon.ACTION_REQUEST_STARTUP";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // startRequested is static, so it is cleared to read only this test's outcome.
        DaemonStartReceiver.startRequested = false;
    }

    /** A sibling app whose daemon has the given version, answering the start request. */
    private void sibling(final int version) {
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // getResultExtras(true) gives an empty Bundle when nobody has bid, and getInt
                // reads 0 from it, so the sibling bids unless an earlier result names a version at
                // or above its own.
                if (getResultExtras(true).getInt("daemon_version") < version) {
                    Bundle result = new Bundle();
                    result.putString("package_name", "fennevio.apps.sibling");
                    result.putInt("daemon_version", version);
                    setResultExtras(result);
                }
            }
        }, new IntentFilter(ACTION_REQUEST_STARTUP));
    }

    @Test
    public void newestDaemonStartsItsService() {
        // At 100, this app's daemon wins and starts PhoneService.
        sibling(100);
        DaemonStartReceiver.requestStartup();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PhoneService.class.getName(), started.getComponent().getClassName());
        assertEquals("PhoneService.ACTION_START_DAEMON", started.getAction());
    }

    @Test
    public void siblingWithNewerDaemonStartsInstead() {
        // At 140, the sibling outbids this app, which then neither starts the service nor marks a
        // start as requested.
        sibling(140);
        DaemonStartReceiver.requestStartup();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(false, DaemonStartReceiver.startRequested);
    }
}
