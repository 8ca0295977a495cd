package tiny.lib.phone.daemon.call;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import tiny.lib.phone.daemon.command.IntArrayMessage;
import tiny.lib.phone.daemon.command.RawMessage;
import tiny.lib.phone.daemon.command.RilCommand;
import tiny.lib.phone.daemon.command.RilMessage;
import tiny.lib.phone.daemon.command.RilResponse;
import tiny.lib.phone.daemon.command2.CommandHandler;
import tiny.lib.phone.daemon.runner.DaemonLog;
import tiny.lib.phone.sms.SmsWrapper;

/**
 * Holds incoming SMS back from the phone while the subscriber decides. An SMS that the subscriber
 * took is acknowledged to the radio at once and withheld; the subscriber hands back the ones to
 * deliver (ACTION_APPLY_SMS_ACTION without "block"), which then reach the phone as new. Sent SMS
 * are only reported. The event's DATA is 'b' and the hex PDU for GSM, 'h' and the hex of the
 * message parcel for CDMA, as SmsWrapper decodes it.
 */
public class SmsInterceptor {
    private final CommandHandler handler;
    private final String tag;

    public SmsInterceptor(CommandHandler handler, String tag) {
        this.handler = handler;
        this.tag = tag;
    }

    /** New GSM SMS (1003) or status report (1004): a hex PDU string. */
    public RilResponse interceptSms(RilResponse packet) {
        Parcel body = packet.getBodyParcel();
        String pdu = body.readString();
        body.recycle();
        if (notifySms("b" + pdu, false, packet.getRequestId() == 1004, false)) {
            this.handler.dispatchMessage(new IntArrayMessage(37, 1, 0), true, true);
            return null;
        }
        return packet;
    }

    /** New CDMA SMS (1020): the message parcel. */
    public RilResponse interceptSmsParcel(RilResponse packet) {
        if (notifySms("h" + bodyHex(packet), true, false, false)) {
            this.handler.dispatchMessage(new RawMessage(88, 0, 0), true, true);
            return null;
        }
        return packet;
    }

    /** GSM send (25): the SMSC and the PDU strings. */
    public RilMessage filterOutgoingSms(RilMessage message) {
        Parcel body = message.getBodyParcel();
        String[] strings = body.createStringArray();
        body.recycle();
        if (strings != null && strings.length > 1) {
            notifySms("b" + strings[1], false, false, true);
        }
        return message;
    }

    /** CDMA send (87): the message parcel. */
    public RilMessage interceptOutgoingParcel(RilMessage message) {
        notifySms("h" + bodyHex(message), true, false, true);
        return message;
    }

    public void applySmsAction(Intent action) {
        String data = action.getStringExtra("DATA");
        if (action.getBooleanExtra("block", false) || data == null || data.length() == 0) {
            DaemonLog.info(this.tag, "SMS not delivered: %s", data);
            return;
        }
        boolean cdma = action.getBooleanExtra("ISCDMA", false);
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(1);
        parcel.writeInt(cdma ? 1020 : action.getBooleanExtra("ISREPORT", false) ? 1004 : 1003);
        if (cdma) {
            Parcel body = SmsWrapper.decodeData(data);
            parcel.appendFrom(body, 0, body.dataSize());
            body.recycle();
        } else {
            parcel.writeString(data.substring(1));
        }
        RilResponse sms = new RilResponse(parcel);
        parcel.recycle();
        DaemonLog.info(this.tag, "Delivering SMS %s", sms);
        this.handler.dispatchRequest(sms, true, true);
    }

    private boolean notifySms(String data, boolean cdma, boolean report, boolean outgoing) {
        Bundle event = new Bundle();
        event.putString("DATA", data);
        event.putBoolean("ISCDMA", cdma);
        event.putBoolean("ISREPORT", report);
        event.putBoolean("outgoing", outgoing);
        return this.handler.notifySubscriber("BaseCallHandler.ACTION_SMS_EVENT", event);
    }

    private static String bodyHex(RilCommand packet) {
        Parcel body = packet.getBodyParcel();
        byte[] bytes = body.marshall();
        body.recycle();
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }
}
