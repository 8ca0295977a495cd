/*
 * Tests app-level UI helpers on Robolectric activities. runWithProgress should run a task's work
 * on another thread and then call attachTask on the main looper. A ThemedAlertDialog built as not
 * cancelable should ignore Back. ActivityStack should track built activities and finish them all.
 */
package tiny.lib.misc.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;


@RunWith(RobolectricTestRunner.class)
public class AppDialogsTest {


    /**
     * Records which thread ran each callback. The fields are volatile because the worker writes
     * them while the test thread reads them. succeeded stays null until attachTask runs, and the
     * polling loop waits on that.
     */
    static class Task extends ProgressTaskCallback {
        volatile Thread worker;
        volatile Thread attachThread;
        volatile Boolean succeeded;

        @Override
        public void runTask(ThreadHolder holder) {
            // Stores the thread the holder reports, so the test can check it is not the main
            // thread.
            worker = holder.getThread();
        }

        @Override
        public void attachTask(ThreadHolder holder, boolean isFirstTime) {
            attachThread = Thread.currentThread();
            succeeded = isFirstTime;
        }
    }

    @Test
    public void runWithProgressRunsTheTaskOnAWorkerAndReportsBackOnTheMainThread() throws InterruptedException {
        // An activity is built first, so a live ExActivity is on the stack when the dialog is
        // shown.
        Robolectric.buildActivity(ExActivity.class).setup();
        Task task = new Task();

        AppDialogs.runWithProgress("Working", "Please wait", true, task, 0, false);
        // Polls for up to 500 rounds of 10 ms, about five seconds. Each round idles the main
        // looper so the posted attach callback can run, and the loop stops once succeeded is set.
        for (int i = 0; i < 500 && task.succeeded == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // isFirstTime is true on the first attach.
        assertTrue(task.succeeded);
        assertNotSame(Looper.getMainLooper().getThread(), task.worker);
        assertSame(Looper.getMainLooper().getThread(), task.attachThread);
        // By this point the progress dialog has been dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void themedDialogMadeNotCancelableStaysOnBack() {
        // The false argument builds the dialog as not cancelable.
        ThemedAlertDialog dialog = new ThemedAlertDialog(Robolectric.buildActivity(ExActivity.class).setup().get(), false);
        dialog.show();
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void finishActivitiesClosesEveryTrackedActivity() {
        ExActivity first = Robolectric.buildActivity(ExActivity.class).setup().get();
        ExActivity second = Robolectric.buildActivity(ExActivity.class).setup().get();
        // The activity built last is the top of the stack.
        assertSame(second, ActivityStack.getTopActivity());
        assertSame(second, AppDialogs.getActivity());

        // Every tracked record is passed, not only these two.
        ArrayList<ActivityRecord> records = ActivityStack.getAllRecords();
        ActivityStack.finishActivities(records);

        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
        // Records of activities left by earlier tests in this JVM may remain; these two are gone.
        for (ActivityRecord r : ActivityStack.recordsOf(ExActivity.class)) {
            assertNotSame(first, r.getActivity());
            assertNotSame(second, r.getActivity());
        }
    }
}
