/*
 * Shows the help screen: support hours, app version and build, configuration and rate-table
 * versions, a terms link and a support email address. onCreate fills these views in turn and then
 * wires two click handlers. The terms handler opens BrowserActivity with a title and a URL extra.
 * The email handler builds a send intent whose body is assembled by createCustomerSupportEmailBody
 * through repeated generateAutoInfoMsg calls. Settings supplies the hours, email address, terms
 * URL and version values.
 */
package main.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import main.CallingCardApplication;
import main.R;
import main.Settings;

public class HelpAndSupportActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_and_support);

        getSupportActionBar().setTitle("Help");
        // The up arrow shown here is handled in onOptionsItemSelected, which turns it into a back
        // press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_left);

        TextView hours = (TextView) findViewById(R.id.txt_hours);
        hours.setText(Settings.getSupportHours());

        generateInfoText();

        findViewById(R.id.txt_terms_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HelpAndSupportActivity.this, BrowserActivity.class);
                intent.putExtra("title", getString(R.string.help_terms_link));
                intent.putExtra("url", Settings.getTermsURL());
                startActivity(intent);
            }
        });

        //Email link
        SpannableStringBuilder emailSB = new SpannableStringBuilder();
        emailSB.append(getResources().getString(R.string.support_email));
        emailSB.append(" ");

        // Records where the address starts, so the bold and colour spans cover only the address
        // and not the label; with a six-character label, the added space makes this index 7, and
        // the spans run from 7 to the end.
        int emailIndex = emailSB.length();

        emailSB.append(Settings.getSupportEmail());
        emailSB.setSpan(new StyleSpan(Typeface.BOLD), emailIndex, emailSB.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        emailSB.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.primary_color)), emailIndex, emailSB.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView emailTxt = (TextView) findViewById(R.id.txt_email);
        emailTxt.setText(emailSB);

        findViewById(R.id.txt_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent email = createCustomerSupportEmail();
                // If no activity can handle the chooser, the exception is caught and the tap does
                // nothing.
                try {
                    startActivity(Intent.createChooser(email, "Send mail..."));
                } catch (ActivityNotFoundException exc) {
                }
            }
        });
    }

    private Intent createCustomerSupportEmail() {
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("text/plain");
        // EXTRA_EMAIL takes an array of recipient addresses; here it holds a single one.
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{Settings.getSupportEmail()});
        email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.customer_support_email_subject));
        email.putExtra(Intent.EXTRA_TEXT, createCustomerSupportEmailBody());
        email.setType("message/rfc822");
        return email;
    }

    private String createCustomerSupportEmailBody() {
        // The leading blank lines leave room for the user to type above the automatically added
        // details.
        String body = "\n\n\n";
        body += getString(R.string.customer_support_email_body_auto_info)+"\n";

        // Each call adds a labelled line only when its value is non-null, so absent values are
        // left out rather than printed as null.
        body = generateAutoInfoMsg(Settings.getPAN(), R.string.customer_support_email_body_auto_info_card, body);
        body = generateAutoInfoMsg(Build.VERSION.RELEASE, R.string.customer_support_email_body_auto_info_os, body);
        body = generateAutoInfoMsg(Build.MODEL, R.string.customer_support_email_body_auto_info_device, body);
        body = generateAutoInfoMsg(CallingCardApplication.appVersion(), R.string.customer_support_email_body_auto_info_app_version, body);
        body = generateAutoInfoMsg(CallingCardApplication.getSavedHandsetId(), R.string.customer_support_email_body_auto_info_imei, body);

        return body+"\n\n\n";
    }

    /**
     * Returns body with a newline, the label string and the value added, or body unchanged when
     * val is null; an empty string still adds the label.
     */
    private String generateAutoInfoMsg(String val, int stringId, String body) {
        if(val != null)
            return body+"\n"+getString(stringId)+" "+val;

        return body;
    }

    private void generateInfoText() {
        try {
            // The version name and code come from the package manager. If the lookup fails, the
            // version and build views keep their layout text, while the configuration and rates
            // views are still set below.
            PackageInfo pInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            String version = pInfo.versionName;
            int build = pInfo.versionCode;

            ((TextView) findViewById(R.id.txt_version)).setText("Version: "+version);
            ((TextView) findViewById(R.id.txt_build)).setText("Build: "+build);
        } catch (PackageManager.NameNotFoundException e) {

        }
        ((TextView) findViewById(R.id.txt_configuration)).setText("Configuration: "+Settings.getConfigFileVersion());
        ((TextView) findViewById(R.id.txt_rates)).setText("Rates: "+Settings.getRateTableVersion());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the home/up item acts, but every item is reported as handled because the method
        // returns true.
        if(id == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }

}
