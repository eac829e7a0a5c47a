package main.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Finds the country the phone is in.
 */
public class LocationHelper {

    /**
     * The upper-case ISO 3166 code, such as "GB", of the country of the mobile network the phone
     * is on, or of its SIM when no network is known. Null when neither is known.
     */
    public static String findCountryCodeForLocation(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return null;
        }
        String code = tm.getNetworkCountryIso();
        if (TextUtils.isEmpty(code)) {
            code = tm.getSimCountryIso();
        }
        return TextUtils.isEmpty(code) ? null : code.toUpperCase(Locale.US);
    }
}
