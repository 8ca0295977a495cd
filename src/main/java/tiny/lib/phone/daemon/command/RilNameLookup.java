package tiny.lib.phone.daemon.command;

import android.util.SparseArray;

/**
 * Names of the RIL codes that the daemon handles, for its log. Other codes show as their number.
 */
public class RilNameLookup {
    private static final SparseArray<String> requests = new SparseArray<>();
    private static final String[] errors = {"SUCCESS", "RADIO_NOT_AVAILABLE", "GENERIC_FAILURE", "PASSWORD_INCORRECT", "SIM_PIN2", "SIM_PUK2", "REQUEST_NOT_SUPPORTED", "CANCELLED", "OP_NOT_ALLOWED_DURING_VOICE_CALL", "OP_NOT_ALLOWED_BEFORE_REG_TO_NW", "SMS_SEND_FAIL_RETRY", "SIM_ABSENT", "SUBSCRIPTION_NOT_AVAILABLE", "MODE_NOT_SUPPORTED", "FDN_CHECK_FAILURE", "ILLEGAL_SIM_OR_ME"};

    static {
        requests.put(9, "GET_CURRENT_CALLS");
        requests.put(12, "HANGUP");
        requests.put(13, "HANGUP_WAITING_OR_BACKGROUND");
        requests.put(14, "HANGUP_FOREGROUND_RESUME_BACKGROUND");
        requests.put(15, "SWITCH_WAITING_OR_HOLDING_AND_ACTIVE");
        requests.put(17, "UDUB");
        requests.put(25, "SEND_SMS");
        requests.put(37, "SMS_ACKNOWLEDGE");
        requests.put(40, "ANSWER");
        requests.put(53, "SET_MUTE");
        requests.put(87, "CDMA_SEND_SMS");
        requests.put(88, "CDMA_SMS_ACKNOWLEDGE");
        requests.put(1001, "UNSOL_RESPONSE_CALL_STATE_CHANGED");
        requests.put(1003, "UNSOL_RESPONSE_NEW_SMS");
        requests.put(1004, "UNSOL_RESPONSE_NEW_SMS_STATUS_REPORT");
        requests.put(1020, "UNSOL_RESPONSE_CDMA_NEW_SMS");
        requests.put(1025, "UNSOL_CDMA_CALL_WAITING");
        requests.put(2036, "SET_CALL_INDICATION");
        requests.put(3003, "UNSOL_CRSS_NOTIFICATION");
        requests.put(3004, "UNSOL_CALL_PROGRESS_INFO");
        requests.put(3014, "UNSOL_INCOMING_CALL_INDICATION");
    }

    public static String requestName(int code) {
        String name = requests.get(code);
        return name != null ? name : "<" + code + ">";
    }

    public static String errorName(int error) {
        return error >= 0 && error < errors.length ? errors[error] : "<" + error + ">";
    }
}
