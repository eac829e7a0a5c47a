package main.utils;

/**
 * Number formats the server calls expect.
 */
public class FormatUtils {

    /**
     * The number a credit transfer is sent to, in the form the CLI is stored in: "+" and digits
     * only. Spaces, dashes and brackets are dropped, so "+44 7700-900123" gives "+447700900123".
     * The number is expected with its country code.
     */
    public static String ensureVoipTopupNumberFormat(String number) {
        return "+" + number.replaceAll("[^\\d]", "");
    }
}
