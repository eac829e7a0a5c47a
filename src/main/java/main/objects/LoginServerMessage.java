/*
 * Holds a title, a body and a type from the login server, and shows them in a MessageBox on the
 * given activity. The type decides the buttons. RATE and INVITE each get now, later and never
 * choices; now and never store the current app version through Settings as that prompt's dismissed
 * version, while later stores nothing. Serializable lets a message be passed between components.
 */
package main.objects;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.io.Serializable;

import main.CallingCardApplication;
import main.MessageBox;
import main.R;
import main.Settings;
import main.activities.SelectMultiplePhoneNumsActivity;

public class LoginServerMessage implements Serializable {
    /**
     * Fixed, so Java serialization does not compute the id from the class shape.
     */
    private static final long serialVersionUID = 1L;

    private String title = "";
    private String messageBody = "";
    private LoginServerMessageType loginServerMessageType = LoginServerMessageType.ALERT;

    public LoginServerMessage(String title, String messageBody, LoginServerMessageType loginServerMessageType) {
        this.title = title;
        this.messageBody = messageBody;
        this.loginServerMessageType = loginServerMessageType;
    }

    public void showMessage(final Activity activity) {
        MessageBox mb = new MessageBox(activity)
                .withMessage(messageBody)
                .setTitle(title);

        // ALERT goes to the default branch, which adds no buttons of its own.
        switch (loginServerMessageType) {
            case RATE:
            {
                mb.setPositiveButton(activity.getString(R.string.rate_now_button), new Runnable() {
                    @Override
                    public void run() {
                        final String appPackageName = activity.getPackageName();
                        // Opens this package's page in the store app; if no activity handles the
                        // market scheme, the web store page opens instead.
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                        // Recorded after the store is opened, whichever link was used.
                        Settings.setRateAlertDismissVersion(CallingCardApplication.appVersion());
                    }
                });
                // Empty: choosing later records nothing, so the prompt is not marked as dismissed.
                mb.setNeutralButton(activity.getString(R.string.rate_later_button), new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                mb.setNegativeButton(activity.getString(R.string.rate_never_button), new Runnable() {
                    @Override
                    public void run() {
                        Settings.setRateAlertDismissVersion(CallingCardApplication.appVersion());
                    }
                });
            }
            break;
            case INVITE:
            {
                mb.setPositiveButton(activity.getString(R.string.invite_now_button), new Runnable() {
                    @Override
                    public void run() {
                        // Starts SelectMultiplePhoneNumsActivity; the dismiss version is stored
                        // right after startActivity returns, whether or not any invites are sent.
                        Intent intent = new Intent(activity, SelectMultiplePhoneNumsActivity.class);
                        activity.startActivity(intent);
                        Settings.setInviteAlertDismissVersion(CallingCardApplication.appVersion());

                    }
                });
                mb.setNeutralButton(activity.getString(R.string.invite_later_button), new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                mb.setNegativeButton(activity.getString(R.string.invite_never_button), new Runnable() {
                    @Override
                    public void run() {
                        Settings.setInviteAlertDismissVersion(CallingCardApplication.appVersion());
                    }
                });
            }
            break;
            default:
            {

            }
        }
        // Shown only after the switch, so the buttons for the type are already in place.
        mb.show();
    }

    public enum LoginServerMessageType {
        ALERT, RATE, INVITE
    }

}
