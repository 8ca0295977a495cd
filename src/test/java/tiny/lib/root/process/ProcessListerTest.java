/*
 * Checks that findProcesses maps process ids to names, that the map holds this test's own JVM when
 * searching for "java", and that it is empty for a name no process has.
 */
package tiny.lib.root.process;

import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProcessListerTest {

    @Test
    public void findsRunningProcessesByName() {
        Map<Integer, String> processes = ProcessLister.findProcesses("java");

        int self = (int) ProcessHandle.current().pid();
        assertTrue(processes.containsKey(self));
        assertTrue(processes.get(self).contains("java"));
        assertTrue(ProcessLister.findProcesses("no-such-process-name").isEmpty());
    }
}
