package main.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;

import main.CallingCardApplication;
import main.R;
import main.utils.PermissionUtils;

/**
 * Help screen with an optional action bar title. It also retries a phone call once the call
 * permission is granted.
 */
public class CustomerSupportActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_support_activity);

        if (getIntent().getExtras() != null) {
            // The title comes from the int extra "actionBarTitle". -1 means it is absent, and then
            // the generic help string is used.
            if (getIntent().getIntExtra("actionBarTitle", -1) != -1) {
                setActionBar(getIntent().getIntExtra("actionBarTitle", -1),
                        R.string.help,
                        true,
                        -1);
            } else {
                setActionBar(R.string.help,
                        R.string.help,
                        true,
                        -1);
            }
        } else {
            setActionBar(R.string.help,
                    R.string.help,
                    true,
                    -1);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen; the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {

        switch (requestCode) {
            // 789 is the request code for CALL_PHONE. An empty result means the request was
            // cancelled, and it is treated as a denial.
            case 789:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    CallingCardApplication.from(this).retryCallAfterPermissionRequest(this);
                } else {
                    PermissionUtils.parsePermissionDenial(this, Manifest.permission.CALL_PHONE, true);
                }
                break;
        }
    }

    /* BUILDER */
    @SuppressWarnings("UnusedDeclaration")
    public static class IntentBuilder {

        private Intent intent;

        /**
         * Constructor.
         *
         * @param context {@link Context} instance
         */
        public IntentBuilder(Context context) {
            intent = new Intent(context, CustomerSupportActivity.class);
        }

        /**
         * Adds a custom title.
         *
         * @param title String with the custom title
         * @return this builder
         */
        public CustomerSupportActivity.IntentBuilder withTitle(String title) {
            // The String title and the resource id go under different keys, so both can be set on
            // one Intent.
            intent.putExtra("Title", title);
            return this;
        }

        /**
         * Adds a custom title.
         *
         * @param titleId int with the ID of the custom String
         * @return this builder
         */
        public CustomerSupportActivity.IntentBuilder withTitle(int titleId) {
            intent.putExtra("TitleId", titleId);
            return this;
        }

        /**
         * Adds a custom message.
         *
         * @param message        String with the custom message
         * @param defaultMessage int with the ID of the default String resource, used when the
         *                       message String is null
         * @return this builder
         */
        public CustomerSupportActivity.IntentBuilder withMessage(String message, int defaultMessage) {

            // A null message stores defaultMessage under "MessageId" instead of "Message".
            if (message != null) {
                intent.putExtra("Message", message);
            } else {
                intent.putExtra("MessageId", defaultMessage);
            }
            return this;
        }

        /**
         * Adds a custom message.
         *
         * @param messageId int with the ID of the custom String
         * @return this builder
         */
        public CustomerSupportActivity.IntentBuilder withMessage(int messageId) {
            intent.putExtra("MessageId", messageId);
            return this;
        }

        /**
         * Adds an error code to the builder if the message is for an error.
         *
         * @param errorCode int with the error code
         * @return this builder
         */
        public CustomerSupportActivity.IntentBuilder withErrorCode(int errorCode) {
            intent.putExtra("ErrorCode", errorCode);
            return this;
        }

        /**
         * Adds an indicator to the intent to hide the status bar or not.
         *
         * @param hide boolean indicating if the status bar should hide or not
         * @return this builder
         */
        public CustomerSupportActivity.IntentBuilder hideStatusBar(boolean hide) {
            // Passed as a boolean extra; it has no effect unless the receiving screen reads it.
            intent.putExtra("hideStatusBar", hide);
            return this;
        }

        /**
         * Returns the result intent.
         *
         * @return {@link Intent} with all the information
         */
        public Intent build() {
            return intent;
        }
    }
}
