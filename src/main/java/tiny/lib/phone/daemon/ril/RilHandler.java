package tiny.lib.phone.daemon.ril;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import tiny.lib.phone.daemon.command.MagicCommand;
import tiny.lib.phone.daemon.command.RilCommand;
import tiny.lib.phone.daemon.command.RilMessage;
import tiny.lib.phone.daemon.command.RilResponse;
import tiny.lib.phone.daemon.command2.CallCommandHandler;
import tiny.lib.phone.daemon.command2.CommandHandler;
import tiny.lib.phone.daemon.runner.DaemonLog;

/**
 * The RIL traffic of one SIM slot, run on its pair's thread: every packet passes the filters of
 * the command handlers in the order they were made, and what they let through goes on. Requests
 * reach rild under serials of the daemon; an answer goes back to the phone under the phone's
 * serial, and the answers to the daemon's own requests end here.
 */
public class RilHandler {
    private final RilPair pair;
    private final String tag;
    private final Map<Integer, CommandHandler> handlers = new LinkedHashMap<>();
    private final Map<Integer, RilMessage> requests = new HashMap<>();
    private int lastSerial;

    RilHandler(RilPair pair) {
        this.pair = pair;
        this.tag = "RilHandler" + pair.getSlotId();
    }

    public int getSlotId() {
        return this.pair.getSlotId();
    }

    /**
     * The handler of a subscriber id (the app's handler id), made on first use.
     */
    public CommandHandler getHandler(int id) {
        CommandHandler handler = this.handlers.get(id);
        if (handler == null) {
            handler = new CallCommandHandler("Calls", this, getSlotId());
            this.handlers.put(id, handler);
        }
        return handler;
    }

    /**
     * A request goes to rild; a notification (RilMessage.isNotification) goes to the phone. Not
     * to write now puts the message behind the packets already waiting.
     */
    public void sendRequest(final RilMessage message, final CommandHandler from, boolean write, final boolean flush) {
        if (!write) {
            this.pair.post(() -> sendRequest(message, from, true, flush));
        } else if (message.isNotification()) {
            this.pair.writeToPhone(message, flush);
        } else {
            message.setSerial(++this.lastSerial);
            this.requests.put(message.getSerial(), message);
            this.pair.writeToRild(message, flush);
        }
    }

    public void sendResponse(final RilResponse response, final CommandHandler from, boolean write, final boolean flush) {
        if (!write) {
            this.pair.post(() -> sendResponse(response, from, true, flush));
        } else {
            this.pair.writeToPhone(response, flush);
        }
    }

    void onRequest(RilCommand command) {
        if (command instanceof MagicCommand) {
            this.pair.writeToRild(command, true);
            return;
        }
        RilMessage message = new RilMessage(command);
        DaemonLog.verboseWithTag(this.tag, "> %s", message);
        for (CommandHandler handler : this.handlers.values()) {
            try {
                message = handler.filterSmsEvent(message);
            } catch (Throwable e) {
                DaemonLog.warning(this.tag, "Filter failed on %s", message, e);
            }
            if (message == null) {
                return;
            }
        }
        sendRequest(message, null, true, true);
    }

    void onResponse(RilCommand command) {
        if (command instanceof MagicCommand) {
            this.pair.writeToPhone(command, true);
            return;
        }
        RilResponse response = RilResponse.fromCommand(command);
        if (response == null) {
            DaemonLog.warning(this.tag, "Dropping short packet %s", command);
            return;
        }
        DaemonLog.verboseWithTag(this.tag, "< %s", response);
        if (!response.isNotification()) {
            RilMessage request = this.requests.remove(response.getToken());
            if (request == null) {
                // Sent before the daemon came: the phone's serial is still on it.
                this.pair.writeToPhone(response, true);
                return;
            }
            response.setRequest(request);
            if (request.getOrigSerial() == -1) {
                DaemonLog.debug(this.tag, "Answer to own request %s: %s", request, response);
                return;
            }
            response.setToken(request.getOrigSerial());
        }
        for (CommandHandler handler : this.handlers.values()) {
            try {
                response = handler.filterCallEvent(response);
            } catch (Throwable e) {
                DaemonLog.warning(this.tag, "Filter failed on %s", response, e);
            }
            if (response == null) {
                return;
            }
        }
        this.pair.writeToPhone(response, true);
    }
}
