/*
 * Tests that ExIntentService hands each started intent to onHandleIntent on a thread other than
 * the main one. It also checks that onStartCommand returns START_NOT_STICKY until
 * setRedeliver(true) switches it to START_REDELIVER_INTENT.
 */
package tiny.lib.misc.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ExIntentServiceTest {

    /**
     * Records the action and thread of the handled intent. The latch lets the test wait for the
     * worker thread. The fields are volatile because that thread writes them.
     */
    public static class Worker extends ExIntentService {
        final CountDownLatch handled = new CountDownLatch(1);
        volatile String action;
        volatile Thread thread;

        @Override
        protected void onHandleIntent(Intent intent) {
            action = intent.getAction();
            thread = Thread.currentThread();
            handled.countDown();
        }
    }

    @Test
    public void intentsAreHandledOnTheServiceWorkerThread() throws InterruptedException {
        // Only create runs; the test calls onStartCommand itself with start id 1.
        Worker service = Robolectric.buildService(Worker.class).create().get();

        int mode = service.onStartCommand(new Intent("job"), 0, 1);

        // Waits at most five seconds, and the assertion fails if the intent was not handled in
        // that time.
        assertTrue(service.handled.await(5, TimeUnit.SECONDS));
        assertEquals("job", service.action);
        assertNotSame(Looper.getMainLooper().getThread(), service.thread);
        assertEquals(Service.START_NOT_STICKY, mode);
        service.setRedeliver(true);
        assertEquals(Service.START_REDELIVER_INTENT, service.onStartCommand(new Intent("again"), 0, 2));
    }
}
