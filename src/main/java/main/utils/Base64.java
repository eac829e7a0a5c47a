package main.utils;

/**
 * Base64 as the payment bearer token needs it: one line with no line breaks, so it fits an HTTP
 * header.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
