/*
 * Builds ScriptParser contexts from JSON and checks what they return: a list runs its lines in
 * order with the built-ins for binding, assignment, arithmetic, comparison, logic and if, and exit
 * returns its argument and stops the remaining lines, while an object with several keys evaluates
 * to a map of each key's value.
 */
package tiny.lib.wmsg.script;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScriptParserTest {

    @Test
    public void runsLinesWithTheBuiltinsAndStopsAtExit() throws Exception {
        JSONArray script = new JSONArray("["
                + "{\"$a\": 2},"
                + "{\"let\": [\"$b\", \"$a\"]},"    // bound to $a, read when used
                + "{\"=\": [\"$c\", \"$a\"]},"      // $a's value now
                + "{\"=\": [\"$a\", 10]},"
                + "{\"and\": [{\"==\": [\"$b\", 10]}, {\"==\": [\"$c\", 2]}, {\"==\": [{\"+\": [\"$a\", 3]}, 13]},"
                + "  {\"or\": [false, 1]}, {\"not\": [0, {\"-\": [3, 3]}]}]},"
                + "{\"if\": [\"$result\", {\"exit\": [\"done\"]}, \"not done\"]},"
                + "\"unreached\"]");
        // Each test in the and holds ($b reads 10, $c is 2, 10 + 3 is 13), so the if takes the
        // exit branch and "unreached" never runs.
        assertEquals("done", new ScriptParser().createContext(script).run());
    }

    @Test
    public void objectWithSeveralKeysIsAMap() throws Exception {
        Map<String, Value> map = new ScriptParser().createContext(new JSONObject("{\"x\": 1, \"y\": {\"+\": [1, 1]}}")).run();
        assertEquals(1, (int) map.get("x").<Integer>get());
        // The literal 1 comes back as an Integer while the sum 1 + 1 comes back as a Long.
        assertEquals(2L, (long) map.get("y").<Long>get());
    }
}
