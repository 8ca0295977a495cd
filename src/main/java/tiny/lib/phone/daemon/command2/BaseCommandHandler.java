/*
 * Base for per-slot command handlers. It keeps at most one subscriber Intent per action string and
 * notifies a subscriber by filling a copy of its Intent with the event data and the phone's slot
 * number. Requests and responses are forwarded to the RilHandler given at construction.
 */
package tiny.lib.phone.daemon.command2;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import tiny.lib.phone.daemon.command.RilMessage;
import tiny.lib.phone.daemon.command.RilResponse;
import tiny.lib.phone.daemon.ril.RilHandler;
import tiny.lib.phone.daemon.runner.DaemonLog;
import tiny.lib.phone.daemon.runner.SystemUtils;

public abstract class BaseCommandHandler implements CommandHandler {
    protected String tag;
    private Map<String, Intent> subscribers;
    private final RilHandler phone;
    private final int slotId;

    /**
     * The tag becomes the given tag plus the phone's slot id. The slotId argument is kept
     * separately: getSlotId returns it, while notifications carry phone.getSlotId().
     */
    public BaseCommandHandler(String tag, RilHandler phone, int slotId) {
        this.tag = "BaseCommandHandler";
        this.tag = tag + phone.getSlotId();
        this.subscribers = new HashMap();
        this.phone = phone;
        this.slotId = slotId;
    }

    @Override
    public int getSlotId() {
        return this.slotId;
    }

    @Override
    public void setSubscriber(String action, Intent intent) {
        DaemonLog.verboseWithTag(this.tag, "setSubscriber(%s,%s)", action, intent);
        if (intent == null) {
            this.subscribers.remove(action);
        } else {
            this.subscribers.put(action, intent);
        }
    }

    @Override
    public boolean notifySubscriber(String action, Bundle data) {
        boolean isCalled;
        Intent intent = getSubscriber(action);
        if (intent != null) {
            DaemonLog.verboseWithTag(this.tag, "Notifying subscriber %s", intent);
            isCalled = SystemUtils.isValidComponent(new Intent(intent).putExtras(data).putExtra("e_slot_number", this.phone.getSlotId()));
        } else {
            DaemonLog.verboseWithTag(this.tag, "No intent found to handle action '%s'!", action);
            isCalled = false;
        }
        return isCalled;
    }

    protected Intent getSubscriber(String action) {
        return this.subscribers.get(action);
    }

    public boolean hasSubscribers() {
        return !this.subscribers.isEmpty();
    }

    public boolean hasSubscriber(String action) {
        return this.subscribers.get(action) != null;
    }

    @Override
    public RilHandler getPhone() {
        return this.phone;
    }

    @Override
    public void dispatchMessage(RilMessage msg, boolean write, boolean flush) {
        getPhone().sendRequest(msg, this, write, flush);
    }

    @Override
    public void dispatchRequest(RilResponse packet, boolean write, boolean flush) {
        getPhone().sendResponse(packet, this, write, flush);
    }
}
