package main.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.ActivityCompat;

import main.MessageBox;
import main.R;

/**
 * Handles a permission the user has just refused.
 */
public class PermissionUtils {

    /**
     * Tells the user the refused permission is needed. When the system would still ask for it
     * again, that is all; when the user chose never to be asked again, the message offers the
     * app's settings page, the only place left to allow it. With finishActivity the activity
     * closes once the message is answered.
     */
    public static void parsePermissionDenial(final Activity activity, String permission, final boolean finishActivity) {
        final Runnable close = new Runnable() {
            @Override
            public void run() {
                if (finishActivity) {
                    activity.finish();
                }
            }
        };
        MessageBox box = new MessageBox(activity).setCancelable(false);
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            box.withMessage(R.string.permission_denied).then(close);
        } else {
            box.withMessage(R.string.permission_denied_for_good)
                    .setPositiveButton(activity.getString(R.string.settings), new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                            activity.startActivity(intent);
                            close.run();
                        }
                    })
                    .setNegativeButton(activity.getString(android.R.string.cancel), close);
        }
        box.show();
    }
}
