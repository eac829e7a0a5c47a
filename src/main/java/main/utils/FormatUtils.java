package main.utils;

import main.Settings;

/**
 * Number formats the server calls expect.
 */
public class FormatUtils {

    /**
     * The number a credit transfer is sent to, in the form the CLI is stored in: "+" and digits
     * only. Spaces, dashes and brackets are dropped, so "+44 7700-900123" gives "+447700900123".
     * The number is expected with its country code; a trunk 0 typed right after the variant's
     * dialing code is dropped, as the transfer screen's length check does, so "+4407700900123"
     * gives "+447700900123".
     */
    public static String ensureVoipTopupNumberFormat(String number) {
        String digits = number.replaceAll("[^\\d]", "");
        String dialingCode = Settings.getVarientDialingCode().replaceAll("[^\\d]", "");
        if (!dialingCode.isEmpty() && digits.startsWith(dialingCode + "0")) {
            digits = dialingCode + digits.substring(dialingCode.length() + 1);
        }
        return "+" + digits;
    }
}
