/*
 * Tracks the calls on one radio slot and carries out the actions a subscriber picks for them.
 * Call-list responses, call-waiting responses, and incoming-call and call-progress indications are
 * turned into CallData lists and fed to processCallList. processCallList reconciles them with the
 * calls map, reports new, changed and dropped calls to the subscriber, and prunes hidden calls so
 * the caller can suppress the packet by returning null. Actions arrive through handleActionIntent
 * and applyAction, and are sent as request messages through the handler. Some only set flags on
 * the ActualCall (hangupWhenActive, holdWhenActive, pending, notified, ringing), which
 * processCallList acts on later, once the call turns active or outgoing.
 */
package tiny.lib.phone.daemon.call;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tiny.lib.bundle.BundleBuilder;
import tiny.lib.misc.utils.StringUtils;
import tiny.lib.phone.call.CallAction;
import tiny.lib.phone.call.CallState;
import tiny.lib.phone.daemon.command.AddressResponse;
import tiny.lib.phone.daemon.command.CallData;
import tiny.lib.phone.daemon.command.DCallsResponse;
import tiny.lib.phone.daemon.command.IntArrayMessage;
import tiny.lib.phone.daemon.command.RawMessage;
import tiny.lib.phone.daemon.command.RilMessage;
import tiny.lib.phone.daemon.command.RilResponse;
import tiny.lib.phone.daemon.command.StringListMessage;
import tiny.lib.phone.daemon.packet.extra.ExtraMessage;
import tiny.lib.phone.daemon.command2.CommandHandler;
import tiny.lib.phone.daemon.runner.DaemonLog;
import tiny.lib.phone.event.EventType;

public class CallManager {
    private String tag;
    private final Map<String, ActualCall> calls;
    private final CommandHandler handler;

    /**
     * The tag passed in replaces the default set just before it.
     */
    public CallManager(CommandHandler handler, String tag) {
        this.tag = "CallManager";
        this.calls = new HashMap();
        this.handler = handler;
        this.tag = tag;
    }

    public RilResponse processCurrentCalls(RilResponse packet) {
        return parseCurrentCalls(packet);
    }

    public RilResponse processCallWaiting(RilResponse packet) {
        return parseCallWaiting(packet);
    }

    /**
     * An unknown key does nothing. Ignore, Offline and any other action without a case here only
     * record answerAction and return. Allow and None fall through to the shared tail, which shows
     * the call again.
     */
    public void applyAction(String callKey, CallAction action) {
        ActualCall call = this.calls.get(callKey);
        if (call != null) {
            DaemonLog.info(this.tag, "Applying action '%s' on call '%s'", action, call);
            // A call-waiting call (one built from an AddressResponse) keeps only Allow or None;
            // every other action is changed to Ignore, so it reaches the default case.
            if (call.source != null && action != CallAction.Allow && action != CallAction.None) {
                DaemonLog.verboseWithTag(this.tag, "Replacing action for call %s to ignore instead of %s", call, action);
                action = CallAction.Ignore;
            }
            call.answerAction = action;
            // For actions whose isAnswerable() is false, except Offline, the CDMA set-call
            // indication is sent; postSetCallIndication sends it at most once per call.
            if (!action.isAnswerable() && action != CallAction.Offline) {
                postSetCallIndication(call);
            }
            switch (action) {
                case Allow:
                    postCallIndication(call);
                    postCallProgressInfo(call);
                    break;
                case Hangup:
                    hangupCall(call);
                    return;
                case AnswerAndHangupShort:
                    // On CDMA the short and medium variants both run the long variant instead.
                    if (call.isCdma) {
                        answerAndHangupLong(call);
                        return;
                    }
                    answerAndHangupShort(call);
                    return;
                case AnswerAndHangupMedium:
                    if (call.isCdma) {
                        answerAndHangupLong(call);
                        return;
                    }
                    answerAndHangupMedium(call);
                    return;
                case AnswerAndHangupLong:
                    answerAndHangupLong(call);
                    return;
                case AnswerAndHold:
                    answerAndHold(call);
                    return;
                case AllowAndAnswer:
                    allowAndAnswer(call);
                    return;
                // Hides the call, then delivers it again in one of three ways. A call-waiting call
                // has its address response resent. A CDMA call gets a 10-entry info list holding
                // its clientId and 133. Any other call gets postCallStart.
                case IgnoreActive:
                    call.isHidden = true;
                    if (call.source != null) {
                        DaemonLog.info(this.tag, "Resending CdmCallWaiting...", new Object[0]);
                        this.handler.getPhone().sendResponse(new AddressResponse(call.source), this.handler, true, false);
                        return;
                    } else if (call.isCdma) {
                        postCallInfoStrings(StringUtils.toStrings(Integer.valueOf(call.clientId), Integer.valueOf(133)));
                        return;
                    } else {
                        postCallStart(call);
                        return;
                    }
                case None:
                    break;
                default:
                    return;
            }
            // Shared tail for Allow and None. The two indications are idempotent through their
            // flags, so calling them again after the Allow case sends nothing twice.
            postCallIndication(call);
            postCallProgressInfo(call);
            call.isHidden = false;
            if (call.source != null) {
                DaemonLog.info(this.tag, "Resending CdmaCallWaiting...", new Object[0]);
                this.handler.getPhone().sendResponse(new AddressResponse(call.source), this.handler, true, false);
                return;
            }
            postCallStart(call);
        }
    }

    /**
     * CDMA only, and once per call: silenced is also set by processCallList for every visible
     * call, so only a call that stayed hidden gets the 3014 list of blockedNumbers injected.
     */
    private void postCallIndication(ActualCall call) {
        if (call.isCdma && !call.silenced) {
            call.silenced = true;
            DaemonLog.verboseWithTag(this.tag, "postCallIndication(): Injecting indication");
            this.handler.getPhone().sendRequest(new StringListMessage(3014, call.blockedNumbers), this.handler, true, true);
        }
    }

    /**
     * Same once-only guard as postCallIndication, using visible; injects the aliases as a 3004
     * list.
     */
    private void postCallProgressInfo(ActualCall call) {
        if (call.isCdma && !call.visible) {
            call.visible = true;
            DaemonLog.verboseWithTag(this.tag, "postCallProgressInfo(): Injecting info");
            this.handler.getPhone().sendRequest(new StringListMessage(3004, call.aliases), this.handler, true, true);
        }
    }

    /**
     * CDMA calls get nothing here; other calls get RawMessage 1001, written and flushed.
     */
    private void postCallStart(ActualCall call) {
        if (!call.isCdma) {
            this.handler.dispatchMessage(new RawMessage(1001), true, true);
        }
    }

    private void hangupCall(ActualCall call) {
        sendHangup(call);
    }

    /**
     * hangupWhenActive is set before the count check. With more than one non-private call tracked,
     * the call is hung up at once. Otherwise the switch is prepared and request 14 goes out
     * through sendHoldRequest.
     */
    private void answerAndHangupShort(ActualCall call) {
        call.hangupWhenActive = true;
        if (countActiveCalls() > 1) {
            sendHangup(call);
            return;
        }
        prepareSwitch(call);
        sendHoldRequest(call);
    }

    /**
     * Same count check as the short variant, but request 14 is dispatched directly, without the
     * hangupSent guard.
     */
    private void answerAndHangupMedium(ActualCall call) {
        call.hangupWhenActive = true;
        if (countActiveCalls() > 1) {
            sendHangup(call);
            return;
        }
        if (call.isCdma) {
            this.handler.dispatchMessage(new RilMessage(40), true, false);
        } else {
            this.handler.dispatchMessage(new IntArrayMessage(40, 0, 0), true, false);
        }
        this.handler.dispatchMessage(new RilMessage(14), true, false);
    }

    /**
     * No hangup is sent here: processCallList calls sendHoldRequest once it sees the call active,
     * because hangupWhenActive is set.
     */
    private void answerAndHangupLong(ActualCall call) {
        call.hangupWhenActive = true;
        if (countActiveCalls() > 1) {
            sendHangup(call);
            return;
        }
        prepareSwitch(call);
        postCallStart(call);
    }

    /**
     * The call stays hidden. When processCallList sees it active, it clears holdWhenActive and
     * sends request 15 once.
     */
    private void answerAndHold(ActualCall call) {
        call.holdWhenActive = true;
        call.isHidden = true;
        if (countActiveCalls() > 1) {
            sendHangup(call);
            return;
        }
        prepareSwitch(call);
        postCallStart(call);
    }

    /**
     * pending makes processCallList unhide the call when it turns active. With more than one call,
     * request 15 is sent. A CDMA call sets notified instead, and request 40 is sent when it shows
     * as outgoing. Other calls get 40 and 53 with arguments 0,0, where prepareSwitch uses 0,1.
     */
    private void allowAndAnswer(ActualCall call) {
        call.pending = true;
        if (countActiveCalls() > 1) {
            postSwitchToBackgroundOrHold(call);
        } else if (call.isCdma) {
            call.notified = true;
        } else {
            this.handler.dispatchMessage(new IntArrayMessage(40, 0, 0), true, false);
            this.handler.dispatchMessage(new IntArrayMessage(53, 0, 0), true, false);
        }
    }

    /**
     * Shares hangupSent with sendHangup, so per call at most one of request 14 or a hangup request
     * is ever sent.
     */
    private void sendHoldRequest(ActualCall call) {
        if (!call.hangupSent) {
            call.hangupSent = true;
            this.handler.dispatchMessage(new RilMessage(14), true, false);
        }
    }

    /**
     * Runs once per call. A CDMA call with more than one call tracked is deferred by setting
     * ringing, and processCallList sends request 13 when it next sees the call as CDMA and
     * outgoing. A lone CDMA call gets request 17, flushed. Non-CDMA calls get request 13
     * unflushed.
     */
    private void sendHangup(ActualCall call) {
        if (!call.hangupSent) {
            call.hangupSent = true;
            if (call.isCdma) {
                if (countActiveCalls() > 1) {
                    call.ringing = true;
                    return;
                } else {
                    this.handler.dispatchMessage(new RilMessage(17), true, true);
                    return;
                }
            }
            this.handler.dispatchMessage(new RilMessage(13), true, false);
        }
    }

    private void postSwitchToBackgroundOrHold(ActualCall call) {
        DaemonLog.debug(this.tag, "postAnswerBackgroundOrSwitchToHold(): %s", call);
        this.handler.dispatchMessage(new RilMessage(15), true, false);
    }

    private void prepareSwitch(ActualCall call) {
        if (call.isCdma) {
            call.notified = true;
            return;
        }
        this.handler.dispatchMessage(new IntArrayMessage(40, 0, 0), true, false);
        this.handler.dispatchMessage(new IntArrayMessage(53, 0, 1), true, false);
    }

    /**
     * The removeCall argument is stored as callAlive: processCallList passes true for a live or
     * changed call and false for a dropped one. The returned notifySubscriber result decides
     * whether a new incoming call is hidden, and whether a call-waiting call is kept.
     */
    private boolean notifyCallEvent(boolean removeCall, ActualCall call) {
        Bundle data = new Bundle();
        data.putInt("type", EventType.Call.code);
        data.putBoolean("callAlive", removeCall);
        data.putString("key", call.callKey);
        data.putBoolean("isNew", call.isNew);
        data.putString("numberTranslated", call.formattedNumber);
        data.putInt("currState", call.stateCode);
        data.putInt("prevState", call.savedStateCode);
        data.putInt("action", call.answerAction.code);
        return this.handler.notifySubscriber("BaseCallHandler.ACTION_CALL_EVENT", data);
    }

    /**
     * Counts tracked calls that are not private, whatever their state; for example, three tracked
     * calls with one private give 2, so the "> 1" checks pass.
     */
    private int countActiveCalls() {
        int result = this.calls.size();
        for (ActualCall call : this.calls.values()) {
            if (call.isPrivate) {
                result--;
            }
        }
        return result;
    }

    /**
     * CDMA only, once per call through answered; sends request 2036 with 0, 0, clientId and flags.
     */
    private void postSetCallIndication(ActualCall call) {
        if (call.isCdma && !call.answered) {
            DaemonLog.verboseWithTag(this.tag, "postSetCallIndication(): Sending indication");
            call.answered = true;
            this.handler.dispatchMessage(new IntArrayMessage(2036, 0, 0, call.clientId, call.flags), true, true);
        }
    }

    /**
     * Always sends exactly 10 strings: given values first, then empty strings. Two arguments give
     * 2 values plus 8 empty entries, and values past the tenth are dropped.
     */
    private void postCallInfoStrings(String... data) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            out.add(data.length > i ? data[i] : "");
        }
        this.handler.getPhone().sendRequest(new StringListMessage(3004, out), this.handler, true, true);
    }

    /**
     * Mark and sweep. Every tracked call is unmarked, each reported call is marked, and unmarked
     * calls are reported dropped and removed; lists of incoming-call or progress entries only
     * walk and sweep their own calls. Hidden calls are also removed from the input list;
     * callers test its size to suppress the packet.
     */
    private void processCallList(List<CallData> callInfos) {
        // Incoming-call indications and progress events carry only their own call.
        boolean partialList = false;
        // A single entry built from an indication makes the whole list partial, so the sweep below
        // leaves untouched calls alone.
        for (CallData info : callInfos) {
            partialList |= info.reservedFlag;
        }
        List<ActualCall> touched = new ArrayList<>();
        // Clear every mark first; only calls seen in this list are marked again.
        for (ActualCall call : this.calls.values()) {
            DaemonLog.verboseWithTag(this.tag, "Flushing walk status for call: %s", call);
            call.sendPending = false;
        }
        DaemonLog.verboseWithTag(this.tag, "Readed calls: %s", Integer.valueOf(callInfos.size()));
        Iterator<CallData> it = callInfos.iterator();
        while (it.hasNext()) {
            CallData callInfo = it.next();
            boolean shouldNotify;
            DaemonLog.verboseWithTag(this.tag, "Processing call: %s", callInfo);
            // Indication entries with an empty number can't build a key, so they are matched by
            // index against clientId instead.
            ActualCall call = (!callInfo.reservedFlag || !StringUtils.isEmpty(callInfo.number)) ? this.calls.get(ActualCall.buildKey(callInfo)) : findCallById(callInfo.index);

            if (call == null) {
                call = new ActualCall(callInfo);
                this.calls.put(call.callKey, call);
                DaemonLog.verboseWithTag(this.tag, "Created new actual call for call %s", callInfo);
            } else {
                call.addAliases(callInfo);
            }
            touched.add(call);
            call.setState(callInfo.callState);
            call.sendPending = true;
            DaemonLog.verboseWithTag(this.tag, "Got actual: %s", call);
            // Private calls are never reported. Indication entries in state 133 or 134 are not
            // reported either; they reuse isHidden as the result, so a hidden call stays hidden.
            if (!call.isPrivate && (call.isNew || call.stateCode != call.savedStateCode)) {
                if (callInfo.reservedFlag) {
                    shouldNotify = (callInfo.callState != 133 && callInfo.callState != 134) ? notifyCallEvent(true, call) : call.isHidden;
                } else {
                    shouldNotify = notifyCallEvent(true, call);
                }
                // Only a newly seen incoming call takes the notification result: when a subscriber
                // accepted the event, the call stays hidden until an action is applied.
                if (call.isNew && call.stateCode == CallState.Incoming.code) {
                    call.isHidden = shouldNotify;
                }
            }
            call.isNew = false;
            // Deferred actions fire on the first pass that sees the call active. hangupWhenActive
            // wins over holdWhenActive, which wins over pending.
            if (call.isActive()) {
                if (call.hangupWhenActive) {
                    sendHoldRequest(call);
                } else if (call.holdWhenActive) {
                    call.isHidden = true;
                    call.holdWhenActive = false;
                    postSwitchToBackgroundOrHold(call);
                } else if (call.pending) {
                    call.pending = false;
                    call.isHidden = false;
                }
            }
            // Deferred CDMA requests: notified sends 40 and ringing sends 13, each cleared after
            // one use.
            if (call.isCdma && call.isOutgoing()) {
                if (call.notified) {
                    call.notified = false;
                    this.handler.dispatchMessage(new RilMessage(40), true, false);
                } else if (call.ringing) {
                    call.ringing = false;
                    this.handler.dispatchMessage(new RilMessage(13), true, false);
                }
            }
            // Removing the entry from the input list is what lets callers detect a hidden call by
            // the list's size.
            if (call.isHidden) {
                if (!call.answerAction.isAnswerable() && call.answerAction != CallAction.Offline) {
                    postSetCallIndication(call);
                }
                DaemonLog.verboseWithTag(this.tag, "Removing hidden call");
                it.remove();
            } else {
                // Once shown, the call is marked so the two CDMA indications are never injected
                // for it.
                call.silenced = true;
                call.visible = true;
            }
            // Unmarking a progress entry in state 133 makes the sweep below drop that call in the
            // same pass.
            if (callInfo.reservedFlag && callInfo.callState == 133) {
                call.sendPending = false;
            }
        }
        Iterator<ActualCall> mainIt = this.calls.values().iterator();
        while (mainIt.hasNext()) {
            ActualCall call = mainIt.next();
            DaemonLog.verboseWithTag(this.tag, "Walking actual call: %s", call);
            // Call-waiting calls are not in the radio's list, so they stay tracked while it lists
            // any call and are swept with the last one.
            if (call.source != null && !touched.isEmpty()) {
                DaemonLog.verboseWithTag(this.tag, "Skipping call waiting call: %s", call);
            } else if (!partialList || touched.contains(call)) {
                // Transition notices: codes 1, 2 and 3 for a call now active after being outgoing,
                // incoming or holding.
                if (call.wasOutgoing()) {
                    if (call.isActive()) {
                        postCallNotify(1);
                    }
                } else if (call.wasIncoming()) {
                    if (call.isActive()) {
                        postCallNotify(2);
                    }
                } else if (call.wasHolding() && call.isActive()) {
                    postCallNotify(3);
                }
                // An unmarked call was not reported, so it is announced with callAlive false and
                // removed. Code 4 is posted if it was active, 5 if holding, and 6 if outgoing but
                // never flagged by processNotification.
                if (!call.sendPending) {
                    DaemonLog.verboseWithTag(this.tag, "Call dropped %s", call);
                    notifyCallEvent(false, call);
                    mainIt.remove();
                    if (call.wasActive()) {
                        postCallNotify(4);
                    } else if (call.wasHolding()) {
                        postCallNotify(5);
                    } else if (call.wasOutgoing() && !call.flagged) {
                        postCallNotify(6);
                    }
                } else {
                    // Clear the mark, so the next list starts clean.
                    call.sendPending = false;
                }
            }
        }
    }

    /**
     * When parsing fails the packet is returned unchanged. Otherwise the returned packet is built
     * by RilResponse.copyResponse from the parsed response after processCallList has run.
     */
    private RilResponse parseCurrentCalls(RilResponse packet) {
        DaemonLog.verboseWithTag(this.tag, "parseCurrentCallsResponse(): %s", packet);
        DCallsResponse response = DCallsResponse.tryParse(packet);
        if (response != null) {
            DaemonLog.verboseWithTag(this.tag, "Readed calls: %s, dataAvail: %s", Integer.valueOf(response.getCalls().size()), response.getDataAvail());
            processCallList(response.getCalls());
            packet = RilResponse.copyResponse(response);
            DaemonLog.verboseWithTag(this.tag, "Returning %s", packet);
        } else {
            DaemonLog.warning(this.tag, "Failed to read call data");
        }
        return packet;
    }

    private void postCallNotify(int event) {
        this.handler.notifySubscriber("BaseCallHandler.ACTION_CALL_NOTIFY_EVENT", BundleBuilder.create().withInt("call_event", event).build());
    }

    /**
     * The call is tracked only if the subscriber notification succeeds. In that case null is
     * returned to suppress the packet, and applyAction later resends it as an AddressResponse. On
     * failure the call is removed and the packet passes through.
     */
    private RilResponse parseCallWaiting(RilResponse packet) {
        AddressResponse waiting = new AddressResponse(packet);
        if (waiting.isValid()) {
            ActualCall call = new ActualCall(waiting);
            this.calls.put(call.callKey, call);
            if (!notifyCallEvent(true, call)) {
                this.calls.remove(call.callKey);
            } else {
                packet = null;
            }
        } else {
            DaemonLog.warning(this.tag, "Failed to parse RILDCdmaCallWaiting from %s", packet);
        }
        return packet;
    }

    /**
     * A missing action extra becomes None, and an empty or missing key is ignored.
     */
    public void handleActionIntent(Intent i) {
        String callKey = i.getStringExtra("key");
        CallAction action = CallAction.fromCode(i.getIntExtra("action", CallAction.None.code));
        if (StringUtils.isNotEmpty(callKey)) {
            applyAction(callKey, action);
        }
    }

    /**
     * The first integer is matched against clientId, and a matching call is flagged, which stops
     * code 6 when it drops. The message is always passed on unchanged.
     */
    public RilMessage processNotification(RilMessage message) {
        IntArrayMessage dtmf = new IntArrayMessage(message);
        if (dtmf.getValues() != null && dtmf.getValues().length > 0) {
            ActualCall c = findCallById(dtmf.getValues()[0]);
            if (c != null) {
                c.flagged = true;
            }
        }
        return message;
    }

    /**
     * Linear scan of the map; returns the first match in HashMap iteration order, or null.
     */
    private ActualCall findCallById(int clientId) {
        for (ActualCall call : this.calls.values()) {
            if (call.clientId == clientId) {
                return call;
            }
        }
        return null;
    }

    /**
     * Logs the fields and passes the packet on unchanged.
     */
    public RilResponse processCrssNotification(RilResponse packet) {
        ExtraMessage msg = new ExtraMessage(packet);
        DaemonLog.verboseWithTag(this.tag, "Got CRSS notification code: %s, type: %s, number: %s, alphaId: %s ", msg.intValue1, msg.intValue2, msg.stringValue1, msg.stringValue2);
        return packet;
    }

    /**
     * Needs at least five items, with items 0, 2, 3 and 4 numeric; otherwise Integer.parseInt or
     * get throws. Mode 0 means voice and 10 means video; any other mode sets neither.
     */
    public RilResponse processIncomingCall(RilResponse packet) {
        List<String> crnDetails = new StringListMessage(packet).getItems();
        DaemonLog.verboseWithTag(this.tag, "Got incoming call indication: %s", crnDetails);
        int callId = Integer.parseInt(crnDetails.get(0));
        int callMode = Integer.parseInt(crnDetails.get(3));
        int type = Integer.parseInt(crnDetails.get(4));
        CallData call = new CallData();
        call.index = callId;
        call.mobileTerminated = 1;
        if (callMode == 0) {
            call.voiceCall = 1;
            call.videoCall = 0;
        } else if (callMode == 10) {
            call.voiceCall = 0;
            call.videoCall = 1;
        } else {
            call.voiceCall = 0;
            call.videoCall = 0;
        }
        call.reserved = type;
        call.number = crnDetails.get(1);
        call.numberPresentation = 255;
        call.toa = Integer.parseInt(crnDetails.get(2));
        call.reservedFlag = true;
        call.stringListB = new ArrayList(crnDetails);
        // The state is fixed at 4 for every incoming indication; reservedFlag routes the entry
        // through the indication rules in processCallList.
        call.callState = 4;
        List<CallData> calls = new ArrayList();
        calls.add(call);
        processCallList(calls);
        // An empty list means processCallList hid the call, so null suppresses the indication.
        if (calls.size() <= 0) {
            packet = null;
        }
        return packet;
    }

    /**
     * Needs at least eight items. Event 130 with callId 254 only warns. Events 0 to 6 and 129 to
     * 134 are processed only for callId 1 to 6. Every other event reaches the final warning.
     */
    public RilResponse processCallProgressInfo(RilResponse packet) {
        List<String> progressDetails = new StringListMessage(packet).getItems();
        DaemonLog.verboseWithTag(this.tag, "Got call progress info: %s", progressDetails);
        int callId = Integer.parseInt(progressDetails.get(0));
        int event = Integer.parseInt(progressDetails.get(1));
        if (event == 130 && callId == 254) {
            DaemonLog.warning(this.tag, "processMtkCallProgressInfo(): error assigning id: callId = %s", callId);
        } else if ((event >= 0 && event <= 6) || (event >= 129 && event <= 134)) {
            if (callId - 1 < 0 || callId > 6) {
                DaemonLog.warning(this.tag, "processMtkCallProgressInfo(): error: callId = %s", callId);
            } else {
                ActualCall call;
                CallData callData = new CallData();
                // Items 4, 5 and 7 fall back to 255 when they are not numbers.
                int mtFlag = StringUtils.parseIntOrDefault(progressDetails.get(4), 255);
                int mode = StringUtils.parseIntOrDefault(progressDetails.get(5), 255);
                String name = progressDetails.get(6);
                int toa = StringUtils.parseIntOrDefault(progressDetails.get(7), 255);
                callData.reservedFlag = true;
                callData.stringListA = new ArrayList(progressDetails);
                callData.index = callId;
                callData.mobileTerminated = mtFlag != 0 ? 1 : 0;
                callData.callState = 255;
                // Event-to-state map: 132 or 6 gives 0, 131 gives 1, 130 gives 2, 2 gives 3 and 0
                // gives 4. 133 and 134 keep their own value, and anything else stays 255; event
                // 131, for example, yields state 1.
                if (event == 132 || event == 6) {
                    callData.callState = 0;
                } else if (event == 131) {
                    callData.callState = 1;
                } else if (event == 130) {
                    callData.callState = 2;
                } else if (event == 2) {
                    callData.callState = 3;
                } else if (event == 0) {
                    callData.callState = 4;
                } else if (event == 133) {
                    callData.callState = 133;
                } else if (event == 134) {
                    callData.callState = 134;
                }
                // For events 131, 132 and 133 the voice and video fields are not set.
                if (!(event == 131 || event == 132 || event == 133)) {
                    if (mode == 0) {
                        callData.voiceCall = 1;
                        callData.videoCall = 0;
                    } else if (mode == 10) {
                        callData.voiceCall = 0;
                        callData.videoCall = 1;
                    } else {
                        callData.voiceCall = 0;
                        callData.videoCall = 0;
                    }
                }
                callData.number = name;
                callData.numberPresentation = 255;
                callData.toa = toa;
                call = new ActualCall(callData);
                DaemonLog.verboseWithTag(this.tag, "processMtkCallProgressInfo: Got callData (%s)", callData);
                DaemonLog.verboseWithTag(this.tag, "processMtkCallProgressInfo: Got call (%s)", call);
                List<CallData> progressCalls = new ArrayList();
                progressCalls.add(callData);
                processCallList(progressCalls);
                // As in processIncomingCall, an emptied list turns the indication into null.
                if (progressCalls.size() <= 0) {
                    packet = null;
                }
            }
        } else {
            DaemonLog.warning(this.tag, "processMtkCallProgressInfo(): callId: 254!");
        }
        return packet;
    }
}
