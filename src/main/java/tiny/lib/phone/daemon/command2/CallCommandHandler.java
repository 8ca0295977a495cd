/*
 * Routes RIL traffic for one slot to a CallManager and an SmsInterceptor, either of which may be
 * left out by the constructor flags. Nothing is filtered unless some subscriber is registered, and
 * most routes also need a subscriber for the matching call or SMS action. A manager may return a
 * replacement packet, or null to suppress it. handleCommand passes action Intents built by the two
 * static factories to the matching manager.
 */
package tiny.lib.phone.daemon.command2;

import android.content.Intent;
import android.os.Bundle;

import tiny.lib.phone.call.CallAction;
import tiny.lib.phone.daemon.call.CallManager;
import tiny.lib.phone.daemon.call.SmsInterceptor;
import tiny.lib.phone.daemon.command.RilMessage;
import tiny.lib.phone.daemon.command.RilResponse;
import tiny.lib.phone.daemon.ril.RilHandler;
import tiny.lib.phone.daemon.runner.DaemonLog;

public class CallCommandHandler extends BaseCommandHandler {
    private final CallManager callManager;
    private final SmsInterceptor smsManager;

    /**
     * The "key" and "action" extras are the ones CallManager.handleActionIntent reads back; the
     * action travels as its code.
     */
    public static Intent createCallActionIntent(String key, CallAction action) {
        return new Intent("BaseCallHandler.ACTION_APPLY_CALL_ACTION").putExtra("key", key).putExtra("action", action.code);
    }

    public static Intent createSmsActionIntent(Bundle bundle) {
        return new Intent("BaseCallHandler.ACTION_APPLY_SMS_ACTION").putExtras(bundle);
    }

    public CallCommandHandler(String tag, RilHandler phone, int slotId) {
        this(tag, phone, slotId, true, true);
    }

    /**
     * Each manager's tag combines the phone slot id and the runtime class name.
     */
    public CallCommandHandler(String tag, RilHandler phone, int slotId, boolean callSupport, boolean smsSupport) {
        super(tag, phone, slotId);
        this.callManager = callSupport ? new CallManager(this, "CallManager" + phone.getSlotId() + "[" + getClass().getSimpleName() + "]") : null;
        this.smsManager = smsSupport ? new SmsInterceptor(this, "SmsManager" + phone.getSlotId() + "[" + getClass().getSimpleName() + "]") : null;
    }

    /**
     * Null packets and handlers with no subscribers pass straight through. Solicited responses are
     * routed only for request code 9, and only when a call subscriber exists. Unsolicited packets
     * are routed by request id.
     */
    @Override
    public RilResponse filterCallEvent(RilResponse packet) {
        if (!hasSubscribers() || packet == null) {
            return packet;
        }
        if (!packet.isNotification()) {
            if (packet.getRequest().getCode() == 9) {
                if (hasSubscriber("BaseCallHandler.ACTION_CALL_EVENT") || hasSubscriber("BaseCallHandler.ACTION_CALL_NOTIFY_EVENT")) {
                    if (this.callManager != null) {
                        return this.callManager.processCurrentCalls(packet);
                    }
                } else {
                    DaemonLog.debug(this.tag, "No subscribers for call events found, skipping", new Object[0]);
                }
            }
            return packet;
        }
        switch (packet.getRequestId()) {
            // Ids 1003 and 1004 share the SMS interception path.
            case 1003:
            case 1004:
                if (hasSubscriber("BaseCallHandler.ACTION_SMS_EVENT") && smsManager != null) {
                    return smsManager.interceptSms(packet);
                }
                return packet;
            case 1020:
                if (hasSubscriber("BaseCallHandler.ACTION_SMS_EVENT") && smsManager != null) {
                    return smsManager.interceptSmsParcel(packet);
                }
                return packet;
            case 1025:
                if ((hasSubscriber("BaseCallHandler.ACTION_CALL_EVENT") || hasSubscriber("BaseCallHandler.ACTION_CALL_NOTIFY_EVENT")) && this.callManager != null) {
                    return this.callManager.processCallWaiting(packet);
                }
                return packet;
            case 3003:
                if ((hasSubscriber("BaseCallHandler.ACTION_CALL_EVENT") || hasSubscriber("BaseCallHandler.ACTION_CALL_NOTIFY_EVENT")) && this.callManager != null) {
                    return this.callManager.processCrssNotification(packet);
                }
                return packet;
            case 3004:
                if ((hasSubscriber("BaseCallHandler.ACTION_CALL_EVENT") || hasSubscriber("BaseCallHandler.ACTION_CALL_NOTIFY_EVENT")) && this.callManager != null) {
                    return this.callManager.processCallProgressInfo(packet);
                }
                return packet;
            case 3014:
                if ((hasSubscriber("BaseCallHandler.ACTION_CALL_EVENT") || hasSubscriber("BaseCallHandler.ACTION_CALL_NOTIFY_EVENT")) && this.callManager != null) {
                    return this.callManager.processIncomingCall(packet);
                }
                return packet;
            default:
                return packet;
        }
    }

    @Override
    public RilMessage filterSmsEvent(RilMessage packet) {
        if (!hasSubscribers()) {
            return packet;
        }
        switch (packet.getCode()) {
            // Code 12 goes to the call manager whenever any subscriber exists, even without a call
            // subscriber.
            case 12:
                if (this.callManager != null) {
                    return this.callManager.processNotification(packet);
                }
                return packet;
            case 25:
                if (hasSubscriber("BaseCallHandler.ACTION_SMS_EVENT") && this.smsManager != null) {
                    return this.smsManager.filterOutgoingSms(packet);
                }
                return packet;
            case 87:
                if (hasSubscriber("BaseCallHandler.ACTION_SMS_EVENT") && this.smsManager != null) {
                    return this.smsManager.interceptOutgoingParcel(packet);
                }
                return packet;
            default:
                return packet;
        }
    }

    @Override
    public void handleCommand(Intent command) {
        DaemonLog.verboseWithTag(this.tag, "handleCommand(): %s", command);
        if (command != null) {
            String action = command.getAction();
            if ("BaseCallHandler.ACTION_APPLY_CALL_ACTION".equals(action)) {
                if (this.callManager != null) {
                    this.callManager.handleActionIntent(command);
                }
            } else if ("BaseCallHandler.ACTION_APPLY_SMS_ACTION".equals(action)) {
                if (this.smsManager != null) {
                    this.smsManager.applySmsAction(command);
                }
            } else {
                DaemonLog.warning(this.tag, "Unknown command received %s", command);
            }
        }
    }
}
