package tiny.lib.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RootSessionTest {

    @Before
    @After
    public void useStandIn() {
        System.setProperty(RootSession.SU_COMMAND_PROPERTY, "tiny.lib.root.SuStandIn");
        SuStandIn.commands.clear();
    }

    @Test
    public void rootCheckAndRebootGoThroughSu() {
        // the root check at start
        RootSession check = RootSession.open();
        assertTrue(check.isRootGranted());
        check.close();

        // the reboot of the daemon options screen
        assertTrue(RootSession.getInstance().execute("reboot").isSuccess());
        // Repeated calls to getInstance give back the same object.
        assertSame(RootSession.getInstance(), RootSession.getInstance());
        assertTrue(SuStandIn.commands.contains("reboot"));
    }

    @Test
    public void closedSessionRunsNothing() {
        RootSession session = RootSession.getInstance();
        assertTrue(session.isAvailable());
        session.close();

        assertFalse(session.isAvailable());
        assertEquals(-1, session.execute("reboot").exitCode);
        assertFalse(SuStandIn.commands.contains("reboot"));
        // the shared session opens a new shell
        assertTrue(RootSession.getInstance().execute("reboot").isSuccess());
    }

    @Test
    public void deniedRootIsNotGranted() {
        // A su path that does not exist plays a device that denies root.
        System.setProperty(RootSession.SU_COMMAND_PROPERTY, "/nonexistent/su");
        RootSession session = RootSession.open();

        assertFalse(session.isRootGranted());
        assertFalse(session.execute("reboot").isSuccess());
        session.close();
    }
}
