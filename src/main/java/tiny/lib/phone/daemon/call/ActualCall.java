package tiny.lib.phone.daemon.call;

import java.util.List;

import tiny.lib.phone.call.CallAction;
import tiny.lib.phone.call.CallState;
import tiny.lib.phone.daemon.command.AddressResponse;
import tiny.lib.phone.daemon.command.CallData;
import tiny.lib.phone.daemon.command.RilResponse;
import tiny.lib.phone.daemon.ril.RilUtils;

/**
 * One call that CallManager tracks, under its key. stateCode is the state of the latest call list
 * and savedStateCode the one before. isCdma marks a call reported through the vendor indications
 * (3014, 3004), whose replay and call indication the radio waits for: blockedNumbers holds the
 * indication's strings and aliases the progress info's. A call-waiting call keeps its
 * notification as source.
 */
public class ActualCall {
    public String callKey;
    public RilResponse source;
    public CallAction answerAction = CallAction.None;
    public boolean isCdma;
    public boolean isPrivate;
    public boolean isNew = true;
    public boolean isHidden;
    public boolean silenced;
    public boolean visible;
    public boolean answered;
    public boolean pending;
    public boolean notified;
    public boolean ringing;
    public boolean hangupSent;
    public boolean hangupWhenActive;
    public boolean holdWhenActive;
    public boolean sendPending;
    public boolean flagged;
    public int clientId;
    public int flags;
    public int stateCode = CallState.Unknown.code;
    public int savedStateCode = CallState.Unknown.code;
    public String formattedNumber;
    public List<String> blockedNumbers;
    public List<String> aliases;

    /**
     * A waiting call (CDMA call waiting): it rings while another call is on.
     */
    public ActualCall(AddressResponse waiting) {
        this.source = waiting;
        this.formattedNumber = waiting.getFormattedAddress();
        this.callKey = "waiting:" + this.formattedNumber;
        this.stateCode = CallState.Waiting.code;
    }

    public ActualCall(CallData data) {
        this.callKey = buildKey(data);
        this.isCdma = data.reservedFlag;
        this.clientId = data.index;
        this.flags = data.reserved;
        this.formattedNumber = RilUtils.normalizeAddress(data.number, data.toa, 129);
        // A caller with no number is "-2" when restricted (presentation 1), "-1" when unknown (2, 3).
        if ((this.formattedNumber == null || this.formattedNumber.length() == 0) && data.numberPresentation >= 1 && data.numberPresentation <= 3) {
            this.formattedNumber = data.numberPresentation == 1 ? "-2" : "-1";
        }
        addAliases(data);
    }

    /** The connection index and the number, so each list of the radio finds the same call. */
    public static String buildKey(CallData data) {
        return data.index + ":" + RilUtils.normalizeAddress(data.number, data.toa, 129);
    }

    public void addAliases(CallData data) {
        if (data.stringListA != null) {
            this.aliases = data.stringListA;
        }
        if (data.stringListB != null) {
            this.blockedNumbers = data.stringListB;
        }
    }

    public void setState(int state) {
        this.savedStateCode = this.stateCode;
        this.stateCode = state;
    }

    public boolean isActive() {
        return this.stateCode == CallState.Active.code;
    }

    public boolean isOutgoing() {
        return this.stateCode == CallState.Dialing.code || this.stateCode == CallState.Alerting.code;
    }

    public boolean wasActive() {
        return this.savedStateCode == CallState.Active.code;
    }

    public boolean wasOutgoing() {
        return this.savedStateCode == CallState.Dialing.code || this.savedStateCode == CallState.Alerting.code;
    }

    public boolean wasIncoming() {
        return this.savedStateCode == CallState.Incoming.code || this.savedStateCode == CallState.Waiting.code;
    }

    public boolean wasHolding() {
        return this.savedStateCode == CallState.Holding.code;
    }

    @Override
    public String toString() {
        return String.format("ActualCall[%s, state %s<-%s, action %s, hidden %s]", this.callKey, this.stateCode, this.savedStateCode, this.answerAction, this.isHidden);
    }
}
