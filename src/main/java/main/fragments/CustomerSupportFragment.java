/*
 * Builds the customer support screen: rows to call or email support, to open the FAQ and terms
 * pages in BrowserActivity, plus account, version and support-hours text from Settings. An
 * activated account that prefers Wi-Fi calls support over VoIP through CallDirectionHelper.
 * Otherwise the app places a PSTN dial, with the support number rewritten to international form.
 * The email is pre-filled with device and account details. A message passed in the host activity's
 * intent is shown only when it equals the unable-to-connect string.
 */
package main.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import main.CallingCardApplication;
import main.R;
import main.Settings;
import main.activities.BrowserActivity;
import main.activities.MainActivity;
import main.enums.CallFrom;
import main.enums.CallType;
import main.objects.PstnCallDetails;
import main.utils.CallDirectionHelper;

public class CustomerSupportFragment extends BaseFragment {

    Button openSlideShow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        initView(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(false);
    }

    public static CustomerSupportFragment newInstance() {
        return new CustomerSupportFragment();
    }

    private void initView(final View v) {
        RelativeLayout menuIdCallSupport = (RelativeLayout) v.findViewById(R.id.callSupport);
        menuIdCallSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSupportCallClick();
            }
        });

        RelativeLayout menuIdEmailSupport = (RelativeLayout) v.findViewById(R.id.emailSupport);
        menuIdEmailSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEmailSupportClick();
            }
        });

        RelativeLayout menuIdfaq = (RelativeLayout) v.findViewById(R.id.faq);
        // The FAQ row is null-checked so a layout can omit it. The terms link has no such check
        // and must be present.
        if (menuIdfaq != null) {
            menuIdfaq.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BrowserActivity.class);
                    intent.putExtra("title", getString(R.string.faq));
                    intent.putExtra("url", Settings.getFaqURL());
                    startActivity(intent);
                }
            });
        }

        v.findViewById(R.id.terms_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                intent.putExtra("title", getString(R.string.help_terms_link));
                intent.putExtra("url", Settings.getTermsURL());
                startActivity(intent);
            }
        });

        // Reads the "Message" string extra, or falls back to a string resource id passed under
        // "MessageId".
        String message = getExtraStringWithDefault("Message");
        if (message != null && message.equalsIgnoreCase(getString(R.string.app_unable_to_connect))) {
            TextView messageView = (TextView) v.findViewById(R.id.message);
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }

        setApplicationInformation(v);

        setSupportHours(v);
    }

    private void setSupportHours(View v) {
        TextView supportHoursView = (TextView) v.findViewById(R.id.support_hours_table);
        supportHoursView.setText(Settings.getSupportHours());
    }

    public void onEmailSupportClick() {
        final Intent emailIntent = createCustomerSupportEmail();

        try {
            // The chooser lets the user pick a mail app. If none can handle the intent, a toast
            // reports the failure instead of crashing.
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), getString(R.string.send_email_error), Toast.LENGTH_SHORT).show();
        }
    }

    private Intent createCustomerSupportEmail() {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/plain");

        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {
                Settings.getSupportEmail()
        });
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.customer_support_email_subject));
        emailIntent.putExtra(Intent.EXTRA_TEXT, createCustomerSupportEmailBody());
        // Replaces the earlier "text/plain", so the final MIME type is message/rfc822.
        emailIntent.setType("message/rfc822");

        return emailIntent;
    }

    private String createCustomerSupportEmailBody() {
        // The three leading blank lines leave room for the user to type above the automatic
        // details. Each detail line is appended only when its value is non-null.
        String autoInfo = "\n\n\n" + getString(R.string.customer_support_email_body_auto_info) + "\n";
        autoInfo = autoInfo + generateAutoInfoMsg(Settings.getPAN(), R.string.customer_support_email_body_auto_info_card);
        autoInfo = autoInfo + generateAutoInfoMsg(android.os.Build.VERSION.RELEASE, R.string.customer_support_email_body_auto_info_os);
        autoInfo = autoInfo + generateAutoInfoMsg(android.os.Build.MODEL, R.string.customer_support_email_body_auto_info_device);
        autoInfo = autoInfo + generateAutoInfoMsg(CallingCardApplication.appVersion(), R.string.customer_support_email_body_auto_info_app_version);
        autoInfo = autoInfo + generateAutoInfoMsg(CallingCardApplication.getSavedHandsetId(), R.string.customer_support_email_body_auto_info_imei);
        autoInfo = autoInfo + "\n\n\n";

        return autoInfo;
    }

    private String generateAutoInfoMsg(String autoInfo, int res) {
        // A null value returns "", so that detail line is left out. Otherwise it returns a new
        // line, the label, a space and the value.
        if (autoInfo != null) {
            return "\n" + getString(res) + " " + autoInfo;
        }
        return "";
    }

    public void onSupportCallClick() {
        // Both activated paths finish the host activity with no transition animation after placing
        // the call. A non-activated account always dials over PSTN and keeps the activity open.
        if (Settings.getActivationFlag()) {
            if (Settings.getPreferWifi()) {

                new CallDirectionHelper(MainActivity.getInstance())
                        .setDestination(Settings.getSupportPhone())
                        .setCallType(CallType.VOIP)
                        .setCallFrom(CallFrom.SUPPORT)
                        .makeCall();
            } else {
                CallingCardApplication.from(getActivity()).dial(getActivity(), new PstnCallDetails(getPSTNSupportNumber(), getPSTNSupportNumber(), CallFrom.SUPPORT));
            }

            getActivity().finish();
            getActivity().overridePendingTransition(0, 0);
        } else {
            CallingCardApplication.from(getActivity()).dial(getActivity(), new PstnCallDetails(getPSTNSupportNumber(), getPSTNSupportNumber(), CallFrom.SUPPORT));
        }
    }

    private String getPSTNSupportNumber() {
        String supportNumber = Settings.getSupportPhone();

        // Convert to format for PSTN call
        if (supportNumber.startsWith("0")) {
            supportNumber = "+44" + supportNumber.substring(1);
        }
        else if (!supportNumber.startsWith("+")) {
            supportNumber = "+" + supportNumber;
        }

        return supportNumber;
    }

    private void setApplicationInformation(View v) {
        String versionName = "";
        String version = "";
        // If the package lookup fails, the version and build fields show empty strings.
        try {
            PackageInfo pinfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            version = "" + pinfo.versionCode;
            versionName = "" + pinfo.versionName;
        }
        catch (Exception e) {
        }

        TextView appInfo = (TextView) v.findViewById(R.id.applicationInformation);
        String accountNo = Settings.getAccountNumber();
        Resources resources = getActivity().getResources();
        // Every '%' in the label is replaced with the account number, or "N/A" when there is none.
        String s = resources.getString(R.string.help_account_number_label).replace("%", accountNo == null ? "N/A" : accountNo);
        final StringBuilder info = new StringBuilder();
        info.append(s).append("<br/>");
        info.append(getString(R.string.version)).append(": ").append(versionName).append("<br/>");
        info.append(getString(R.string.build)).append(": ").append(version).append("<br/>");
        info.append(getString(R.string.configuration)).append(": ").append(Settings.getConfigFileVersion()).append("<br/>");
        info.append(getString(R.string.rates_version)).append(": ").append(Settings.getRateTableVersion());

        // The lines are joined with <br/> tags and rendered as HTML, so each item shows on its own
        // line.
        appInfo.setText(Html.fromHtml(info.toString()));
    }

    private String getExtraStringWithDefault(String key) {
        String result = getActivity().getIntent().getStringExtra(key);
        if (result == null) {
            int id = getActivity().getIntent().getIntExtra(key + "Id", 0);
            // An id of 0 means the extra is absent, and null is returned.
            if (id != 0) {
                result = getString(id);
            }
        }
        return result;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.customer_support;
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
