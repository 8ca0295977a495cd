/*
 * Contract between the RIL layer and a per-slot handler: it filters incoming call and SMS traffic,
 * accepts command Intents, keeps subscribers per action, and sends messages back out through its
 * RilHandler.
 */
package tiny.lib.phone.daemon.command2;

import android.content.Intent;
import android.os.Bundle;

import tiny.lib.phone.daemon.command.RilMessage;
import tiny.lib.phone.daemon.command.RilResponse;
import tiny.lib.phone.daemon.ril.RilHandler;

public interface CommandHandler {
    /**
     * Implementations return the packet itself, a replacement, or null when it was consumed.
     */
    RilResponse filterCallEvent(RilResponse rilResponse);

    RilMessage filterSmsEvent(RilMessage rilMessage);

    void handleCommand(Intent intent);

    void setSubscriber(String str, Intent intent);

    void dispatchMessage(RilMessage rilMessage, boolean z, boolean z2);

    void dispatchRequest(RilResponse rilResponse, boolean z, boolean z2);

    boolean notifySubscriber(String str, Bundle bundle);

    RilHandler getPhone();

    int getSlotId();
}
