/*
 * Shared constants: API response codes, timing delays in milliseconds, a default country code,
 * broadcast action strings used inside the app, and numeric thresholds. Most are final, but the
 * broadcast action strings other than SIP_SERVICE_STARTED, and API_NUM_RECEIVED, are plain static
 * fields that any code could reassign at runtime.
 */
package main;

public class Constants {
        public static final String CALL_STATUS_NEW = "New";
        public static final String CALL_STATUS_REJECTED = "Rejected";

        /**
         * Values compared against the integer read from "RespCode" by APIResult.respCode.
         */
        public static final int API_RESPONSE_CODE_SUCCESS = 0;
        public static final int API_RESPONSE_CODE_CLI_NOT_FOUND = 2;
        public static final int API_RESPONSE_CODE_INVALID_REGISTRATION_DETAILS = 6;

        /**
         * 30000 ms is 30 seconds.
         */
        public static final int RESEND_REGISTRATION_CODE_DELAY_MILLISECONDS = 30000;  // ms

        /**
         * 5000 ms is 5 seconds.
         */
        public static final int REG_DELAY = 5000; //milliseconds

        public static final String DEFAULT_COUNTRY_CODE = "gb";

        /**
         * Not final, unlike the response codes, so it can be changed at runtime.
         */
        public static String API_NUM_RECEIVED = "com.moc.android.tesco.number_received";

        // Intent filters for various broadcasts sent within the app
        public static final String SIP_SERVICE_STARTED = "com.worldcalling.utils.sip_started";
        public static String TRAVEL_MODE_INTENT = "com.moc.android.tesco.travel_mode";
        public static String BALANCE_CHANGED_INTENT = "com.moc.android.tesco.balance_changed";
        public static String CONNECTION_METHOD_INTENT = "com.moc.android.tesco.connection_method";
        public static String ANSWER_TAPPED = "com.moc.android.tesco.answer_tapped";
        public static String MISSED_CALL_INTENT = "com.moc.android.tesco.missed_call";
        public static String NEW_MSG_INTENT = "com.moc.android.tesco.new_message";

        // a topup is only considered to have taken place if the balance changes by at least this amount
        public static final int REPORT_BALANCE_CHANGE_AS_TOPUP_THRESHOLD = 3;
        public static final int INSTANT_MESSAGE_SNIPPET_CHAR_LENGTH = 120;

}
