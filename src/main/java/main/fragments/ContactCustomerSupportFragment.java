/*
 * Fills a support screen with contact details, support hours and app information taken from
 * Settings, and wires up the call and email rows. The email row builds a send intent whose body
 * lists device and account details, skipping any that are null. For the call row, an activated
 * account that prefers Wi-Fi places a VoIP call through CallDirectionHelper; every other case
 * dials the normalised support number over PSTN. Only in the activated case does the hosting
 * activity then finish, with no transition.
 */
package main.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import main.CallingCardApplication;
import main.R;
import main.Settings;
import main.activities.MainActivity;
import main.enums.CallFrom;
import main.enums.CallType;
import main.objects.PstnCallDetails;
import main.utils.CallDirectionHelper;
import main.widgets.AutoResizeTextBehavior;

import org.json.JSONArray;

public class ContactCustomerSupportFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        initView(rootView);
        return rootView;
    }

    public static ContactCustomerSupportFragment newInstance() {
        return new ContactCustomerSupportFragment();
    }

    private void initView(View view) {
        TextView emailAddressView = (TextView) view.findViewById(R.id.emailAddress);
        AutoResizeTextBehavior.attach(emailAddressView);
        emailAddressView.setText(Settings.getSupportEmail());

        TextView phoneNumberView = (TextView) view.findViewById(R.id.phoneNumber);
        AutoResizeTextBehavior.attach(phoneNumberView);
        phoneNumberView.setText(Settings.getSupportPhone());

        RelativeLayout callUs = (RelativeLayout) view.findViewById(R.id.callUs);
        callUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSupportCallClick();
            }
        });

        RelativeLayout emailUs = (RelativeLayout) view.findViewById(R.id.emailUs);
        emailUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEmailSupportClick();
            }
        });

        setApplicationInformation(view);
        setSupportHours(view);
    }

    // Support hours come as a flat JSON array of alternating label/time entries
    private void setSupportHours(View view) {
        // Starts empty: if the JSON cannot be parsed, the table is left blank, and if a later
        // entry fails, only the pairs read so far remain.
        String supportTimes = "";
        TextView supportHoursTextView = (TextView) view.findViewById(R.id.support_hours_table);
        String supportHoursJson = Settings.getSupportHours();
        try {
            JSONArray jsonArray = new JSONArray(supportHoursJson);
            // Even indexes start a line and odd ones add " " plus their value.
            // ["Mon-Fri","9-17","Sat","10-14"] gives "Mon-Fri 9-17\nSat 10-14". An odd-length
            // array ends with a lone label: ["A","B","C"] gives "A B\nC".
            for (int i = 0; i< jsonArray.length(); i++) {
                if (i%2 == 0) {
                    supportTimes += jsonArray.getString(i);
                } else {
                    supportTimes += " " + jsonArray.getString(i);
                    // No newline after the last pair, so the text has no trailing blank line.
                    if (i != jsonArray.length()-1) {
                        supportTimes += "\n";
                    }
                }
            }
        } catch (Exception e) {

        }
        supportHoursTextView.setText(supportTimes);
    }

    public void onEmailSupportClick() {
        Intent email = createCustomerSupportEmail();

        try {
            // If no app can handle the chooser, the ActivityNotFoundException below turns into a
            // short toast instead of a crash.
            startActivity(Intent.createChooser(email, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), getString(R.string.send_email_error), Toast.LENGTH_SHORT).show();
        }
    }

    private Intent createCustomerSupportEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { Settings.getSupportEmail() });
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.customer_support_email_subject));
        emailIntent.putExtra(Intent.EXTRA_TEXT, createCustomerSupportEmailBody());
        // setType replaces the earlier value, so the intent goes out with type message/rfc822, not
        // text/plain.
        emailIntent.setType("message/rfc822");

        return emailIntent;
    }

    private String createCustomerSupportEmailBody() {
        // Three blank lines come before the device block and three follow it.
        String emailBody = "\n\n\n";

        emailBody += getString(R.string.customer_support_email_body_auto_info) + "\n";
        emailBody += generateAutoInfoMsg(Settings.getPAN(), R.string.customer_support_email_body_auto_info_card);
        emailBody += generateAutoInfoMsg(Build.VERSION.RELEASE, R.string.customer_support_email_body_auto_info_os);
        emailBody += generateAutoInfoMsg(Build.MODEL, R.string.customer_support_email_body_auto_info_device);
        emailBody += generateAutoInfoMsg(CallingCardApplication.appVersion(), R.string.customer_support_email_body_auto_info_app_version);
        emailBody += generateAutoInfoMsg(CallingCardApplication.getSavedHandsetId(), R.string.customer_support_email_body_auto_info_imei);
        emailBody += "\n\n\n";

        return emailBody;
    }

    /**
     * Returns "\n" + label + " " + value, for example "\nDevice: ABC". A null value gives "", so
     * that line is left out of the email.
     */
    private String generateAutoInfoMsg(String autoInfo, int descriptionStringId){
        if(autoInfo != null) {
            return "\n" + getString(descriptionStringId) + " " + autoInfo;
        } else {
            return "";
        }
    }

    public void onSupportCallClick() {
        // Only this branch can take the VoIP path, and only this branch finishes the activity
        // afterwards.
        if (Settings.getActivationFlag()) {
            if (Settings.getPreferWifi()) {
                new CallDirectionHelper(MainActivity.getInstance())
                    .setDestination(Settings.getSupportPhone())
                    .setCallType(CallType.VOIP)
                    .setCallFrom(CallFrom.SUPPORT)
                    .makeCall();
            } else {
                CallingCardApplication.from(getActivity()).dial(
                    getActivity(),
                    new PstnCallDetails(getPSTNSupportNumber(),
                            getPSTNSupportNumber(),
                            CallFrom.SUPPORT));
            }
            // Closes the hosting activity, and overridePendingTransition(0, 0) removes its exit
            // animation.
            getActivity().finish();
            getActivity().overridePendingTransition(0, 0);
        } else {
            CallingCardApplication.from(getActivity()).dial(
                getActivity(),
                new PstnCallDetails(getPSTNSupportNumber(),
                        getPSTNSupportNumber(),
                        CallFrom.SUPPORT));
        }
    }

    /**
     * A leading 0 is replaced by the dialing code from Settings, so "0123" becomes that code
     * followed by "123". Otherwise a missing "+" is added: "44123" becomes "+44123", while
     * "+44123" is kept as is.
     */
    private String getPSTNSupportNumber() {
        String supportNumber = Settings.getSupportPhone();

        if (supportNumber.startsWith("0")) {
            supportNumber = Settings.getVarientDialingCode() + supportNumber.substring(1);
        } else if (!supportNumber.startsWith("+")) {
            supportNumber = "+" + supportNumber;
        }

        return supportNumber;
    }

    private void setApplicationInformation(View rootView) {
        // Both stay empty if the package lookup throws, so the lines still show with no value.
        String appVersion = "";
        String appBuild = "";
        try {
            PackageManager manager = getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            appBuild = "" + info.versionCode;
            appVersion = "" + info.versionName;
        } catch (Exception e) {

        }
        TextView applicationInformation = (TextView) rootView.findViewById(R.id.applicationInformation);

        String appInfo = "";

        // replace swaps every "%" in the label for the account number, or "N/A" when there is
        // none.
        appInfo += getActivity().getResources().getString(R.string.help_account_number_label)
                .replace("%", Settings.getAccountNumber() == null ? "N/A" : Settings.getAccountNumber()) + "<br/>";

        // Lines are split with <br/> because Html.fromHtml treats plain newlines as spaces.
        appInfo += getString(R.string.version) + ": " + appVersion + "<br/>";
        appInfo += getString(R.string.build) + ": " + appBuild + "<br/>";
        appInfo += getString(R.string.configuration) + ": " + Settings.getConfigFileVersion();

        applicationInformation.setText(Html.fromHtml(appInfo));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.contact_customer_support;
    }

    @Override
    protected int getTitleResourceId() {
        return 0;
    }

    @Override
    protected int getHelpMessage() {
        return 0;
    }
}
