/*
 * Tests that a call event Bundle, with the keys the daemon writes, is read by CallInfo.fromBundle
 * into enums and fields. The resulting CallInfo must survive a Parcel round trip with key, state,
 * action and slot intact. A non-call event type must give null, and an unknown state code must
 * read as Unknown.
 */
package tiny.lib.phone.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tiny.lib.phone.event.EventType;

@RunWith(RobolectricTestRunner.class)
public class CallInfoTest {

    @Test
    public void callEventFromDaemonReadsBackAndTravelsInParcels() {
        // the call event bundle as the daemon's CallManager writes it
        Bundle event = new Bundle();
        // The event type decides whether fromBundle builds a CallInfo at all; type 0 below gives
        // null.
        event.putInt("type", EventType.Call.code);
        event.putBoolean("callAlive", true);
        event.putString("key", "1:+15551234567");
        event.putBoolean("isNew", true);
        event.putString("numberTranslated", "+15551234567");
        // State codes 4 and 0 are expected to read as Incoming and Active.
        event.putInt("currState", 4);
        event.putInt("prevState", 0);
        event.putInt("action", CallAction.Hangup.code);
        // The slot number travels under the key "e_slot_number" and reads back as slotNumber.
        event.putInt("e_slot_number", 1);

        CallInfo call = CallInfo.fromBundle(event);

        assertTrue(call.alive && call.isNew);
        assertEquals(CallState.Incoming, call.state);
        assertEquals(CallState.Active, call.prevState);
        assertEquals(CallAction.Hangup, call.action);
        assertEquals("+15551234567", call.number);
        assertEquals(1, call.slotNumber);

        Parcel parcel = Parcel.obtain();
        call.writeToParcel(parcel, 0);
        // The position is rewound to 0, because after writing it sits at the end and CREATOR would
        // read nothing.
        parcel.setDataPosition(0);
        CallInfo copy = (CallInfo) CallInfo.CREATOR.createFromParcel(parcel);
        // The parcel is recycled only after the copy has been read from it.
        parcel.recycle();
        assertEquals(call.key, copy.key);
        assertEquals(CallState.Incoming, copy.state);
        assertEquals(CallAction.Hangup, copy.action);
        assertEquals(1, copy.slotNumber);

        // an SMS event is no call; unknown states read as Unknown
        event.putInt("type", 0);
        // Reuses the same bundle with only the type changed to 0.
        assertNull(CallInfo.fromBundle(event));
        // Code 9 is not a known state, so fromCode falls back to Unknown.
        assertEquals(CallState.Unknown, CallState.fromCode(9));
    }
}
