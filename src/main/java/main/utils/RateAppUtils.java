/*
 * Decides when to ask the user to rate the app, and builds an email intent for sending feedback.
 * isAppReadyToRate returns false once the app is rated. Once a last-shown date is stored, its
 * answer depends only on whether 180 days have passed. Otherwise it counts calls of at least 300
 * seconds, each checked last call at most once, and answers true from the third. setLastRateDate
 * writes the date in the same MM/dd/yyyy pattern that isAppReadyToRate parses, so the two patterns
 * must stay equal.
 */
package main.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import main.CallingCardApplication;
import main.R;
import main.Settings;
import main.data.CallingCardData;
import main.data.RecentCall;

public class RateAppUtils {

    private static int MIN_DAYS_BEFORE_RESHOWING_DIALOG = 180;
    private static int MIN_CALL_SECONDS_THRESHOLD = 300;
    private static int MIN_VALID_CALLS_BEFORE_SHOWING_DIALOG = 3;

    public static boolean isAppReadyToRate(Context context) {
        if (Settings.isAppRated())
            return false;
        try {

            // When a date is stored, the method returns here, and call counting below no longer
            // runs. Math.abs makes a stored future date count by its distance as well. If parsing
            // throws, the method falls through to call counting.
            if (!Settings.getLastAppRateDateShown().isEmpty()) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
                Date lastShownDate = dateFormat.parse(Settings.getLastAppRateDateShown());
                Date currentDate = new Date();
                final long diff = Math.abs(lastShownDate.getTime() - currentDate.getTime());
                // The conversion truncates: 179 days and 23 hours gives 179, which is below 180
                // and so returns false.
                final long diffDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
                return diffDays >= MIN_DAYS_BEFORE_RESHOWING_DIALOG;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        CallingCardData callingCardData = new CallingCardData(context);
        RecentCall lastCall = callingCardData.getLastCall();
        long lastCheckedId = Settings.getLastCallIdCheckedForRateDialog();
        // The current last call id is saved before the comparison. A second check with no newer
        // call then returns false and does not count the same call twice.
        Settings.setLastCallIdCheckedForRateDialog(lastCall.getId());

        if (lastCheckedId == lastCall.getId())
            return false;

        try {
            // A non-numeric duration throws and is swallowed, so that call is not counted. "300"
            // counts; "299" does not.
            if (!lastCall.getDuration().isEmpty()) {
                if (Integer.valueOf(lastCall.getDuration()) >= MIN_CALL_SECONDS_THRESHOLD) {
                    Settings.increaseAppRateCallsByOne();
                }
            }
        } catch (Exception ignored) {
        }

        return Settings.getNumberOfAppRateCalls() >= MIN_VALID_CALLS_BEFORE_SHOWING_DIALOG;
    }

    public static Intent createReviewIntent(Context ctx) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The intent does not have a URI, so declare the "text/plain" MIME type
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{Settings.getSupportEmail()}); // recipients
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, ctx.getString(R.string.feedback_subject));
        emailIntent.putExtra(Intent.EXTRA_TEXT, createCustomerSupportEmailBody(ctx));
        return emailIntent;
    }

    public static void setLastRateDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
        Settings.setLastAppRateDate(dateFormat.format(new Date()));
    }

    /**
     * A null value yields an empty string, so that line is left out. Otherwise it yields a
     * newline, the headline string, a space and the value.
     */
    private static String generateAutoInfoMsg(String msg, int msgHeadLineId, Context ctx) {
        if (msg != null)
            return "\n" + ctx.getString(msgHeadLineId) + " " + msg;
        return "";
    }

    /**
     * The body is three newlines, then the feedback prompt line, then one line for each non-null
     * item among card, OS release, device model, app version and handset id, then three trailing
     * newlines.
     */
    private static String createCustomerSupportEmailBody(Context ctx) {

        String tmp = "\n\n\n";
        tmp += ctx.getString(R.string.rate_dialog_feedback) + "\n";

        tmp += generateAutoInfoMsg(Settings.getPAN(), R.string.customer_support_email_body_auto_info_card, ctx);

        tmp += generateAutoInfoMsg(Build.VERSION.RELEASE, R.string.customer_support_email_body_auto_info_os, ctx);

        tmp += generateAutoInfoMsg(Build.MODEL, R.string.customer_support_email_body_auto_info_device, ctx);

        tmp += generateAutoInfoMsg(CallingCardApplication.appVersion(), R.string.customer_support_email_body_auto_info_app_version, ctx);

        tmp += generateAutoInfoMsg(CallingCardApplication.getSavedHandsetId(), R.string.customer_support_email_body_auto_info_imei, ctx);

        tmp += "\n\n\n";

        return tmp;
    }


}
