/*
 * Decides whether a number counts as a supported +44 mobile number. It uses libphonenumber to
 * split off a country code and checks the rest against the mobile prefixes from RateUtils.
 */
package main.utils;

import android.app.Activity;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.util.ArrayList;

import main.ContactUtils;

public class PTRateUtils extends RateUtils{

    /**
     * A number starting with "+" is split by libphonenumber into country code and national number;
     * otherwise the device dialing code is used and stripped if present. Parsing "+" plus the
     * national part again catches numbers typed without a plus: "447700900123" parses to country
     * 44 and returns true. For "+447700900123" the second parse gives country 7, so the check
     * falls through to the +44 prefix list, where an empty list accepts any number.
     */
    public static boolean isMobileNumberForSupportedVarient(Activity activity, String cli) {

        String dc = null, fullNumber = null;

        PhoneNumber number = ContactUtils.prepareNumber(activity, cli);
        String data = number.getPhoneNumber();

        if (data.length() == 0)
            return false;

        if (data.startsWith("+")) {
            Phonenumber.PhoneNumber phoneNumber = null;
            try {
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(activity);
                phoneNumber = phoneUtil.parse(data, "");
            } catch (Exception ex) {

            }

            if (phoneNumber == null)
                return false;

            dc = "+" + phoneNumber.getCountryCode();
            data = phoneNumber.getNationalNumber() + "";
        } else {
            dc = ContactUtils.getDialingCodeForDevice(activity);

            if (data.startsWith(dc)) {
                data = data.substring(dc.length());
            }
        }

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(activity);
        Phonenumber.PhoneNumber phoneNumber1 = null;
        try {
            phoneNumber1 = phoneUtil.parse("+" + data, "");
            String d = "+" + phoneNumber1.getCountryCode();

            if (d.startsWith("+44") && (dc.startsWith("+44") || !number.getPhoneNumber().startsWith("+"))) {
                return true;
            }
        } catch (NumberParseException e) {
            e.printStackTrace();
        }

        if (dc.startsWith("+44")) {
            ArrayList<String> codes = getMobileCodesForDialingCode(activity, dc);
            fullNumber = dc.replace("+", "") + data;
            if (codes.size() == 0)
                return true;

            for (String code : codes) {
                if (code.length() > 1 && fullNumber.startsWith(code))
                    return true;

            }
        }




        return false;
    }


}
