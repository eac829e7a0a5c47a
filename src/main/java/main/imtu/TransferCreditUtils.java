/*
 * Decides whether a phone number may receive a credit transfer, and supplies the dialogs, flag
 * icons and round images the transfer screens use. Product variants are parsed once and kept in a
 * shared static list; canTransfer fills that list before getVarientForNumber reads it. Numbers are
 * parsed using the current variant's country code as the default region.
 */
package main.imtu;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.squareup.picasso.Picasso;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

import main.R;
import main.Settings;
import main.objects.SupportedVarient;
import main.utils.CircleTransform;

public class TransferCreditUtils {
    public static final String SHOW_DESC_AGAIN_KEY = "SHOW_DESC_AGAIN_KEY";
    public static final String PHONE_EXTRA_KEY = "PHONE_EXTRA_KEY";

    /**
     * Returns the flag stored under SHOW_DESC_AGAIN_KEY; the setter below writes the same key.
     */
    public static boolean hideTransferDescription() {
        return Settings.getBoolean(SHOW_DESC_AGAIN_KEY);
    }

    public static void hideTransferDescription(boolean hide) {
        Settings.setBoolean(SHOW_DESC_AGAIN_KEY, hide);
    }

    /**
     * Null until the first getVarients call; after that the same list is reused, even if the
     * stored variant JSON changes.
     */
    public static ArrayList<SupportedVarient> varients;

    public static ArrayList<SupportedVarient> getVarients(Context context) {
        if (varients == null) {
            varients = SupportedVarient.parseSupportedVarients(context);
        }
        return varients;
    }

    /**
     * Returns true only when the number maps to a variant, that variant's currency equals the
     * current one, and its regex matches the whole digit string. Any parse or lookup failure is
     * caught and gives false.
     */
    public static boolean canTransfer(String number, Context context) {
        try {
            getVarients(context);
            String mCurrencyCode = Settings.getVarientCurrencyCode();
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(context);
            Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(number, Settings.getVarientCountryCode().toUpperCase());
            // Formatting as E.164 and then stripping "+" turns +15551234567 into 15551234567, the
            // form the regex is matched against.
            String clean = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
            clean = clean.replace("+", "");
            SupportedVarient varient = TransferCreditUtils.getVarientForNumber(context, number);
            if (varient != null)
                if (varient.getCurrencyCode().equals(mCurrencyCode))
                    if (Pattern.matches(varient.getCLIValidationRegEx(), clean))
                        return true;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Returns the first cached variant whose dialing code without "+" equals the parsed country
     * code, so "+44" matches 44. If the cache is still null or a dialing code won't parse, the
     * exception ends the scan and null is returned.
     */
    public static SupportedVarient getVarientForNumber(Context context, String number) {
        try {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(context);
            Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(number, Settings.getVarientCountryCode().toUpperCase());

            for (SupportedVarient varient : varients) {
                if (phoneNumber.getCountryCode() == Integer.parseInt(varient.getDialingCode().replace("+", "")))
                    return varient;
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static AlertDialog getWaitingDialog(Context c) {
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        // Not cancelable, so the caller must dismiss it.
        builder.setCancelable(false);
        builder.setView(R.layout.layout_progress_dialog);
        return builder.create();
    }

    public static AlertDialog getLoadingContactsDialog(Context c) {
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setCancelable(false);
        builder.setView(R.layout.layout_loading_spinner_contacts);
        return builder.create();
    }

    /**
     * Builds a drawable name from the region code, so "GB" gives "flag_gb". getIdentifier returns
     * 0 when no such drawable exists, and errors also give 0.
     */
    public static int getIconForNumber(Context context, String number) {
        try {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(context);
            Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(number, Settings.getVarientCountryCode().toUpperCase());
            String arrName = PhoneNumberUtil.createInstance(context).getRegionCodeForNumber(phoneNumber);
            String mDrawableName = ("flag_" + arrName).toLowerCase(Locale.US);
            return context.getResources().getIdentifier(mDrawableName, "drawable", context.getPackageName());
        } catch (Exception e) {
            Log.e("TCU", e.toString());
        }
        return 0;
    }

    public static void loadImage(ImageView imageView, String url) {
        // Picasso rejects an empty path, so an empty URL becomes null and only the placeholder is
        // shown.
        if (url != null && url.isEmpty())
            url = null;
        Picasso.get().load(url).transform(new CircleTransform()).placeholder(R.drawable.avatar).into(imageView);
    }

    public static void loadImage(ImageView imageView, int res) {
        // 0 is what getIconForNumber returns on failure; the view is then left unchanged.
        if (res == 0)
            return;
        Picasso.get().load(res).transform(new CircleTransform()).placeholder(R.drawable.avatar).into(imageView);
    }
}
