/*
 * Launches CallActivity for a call and, through a broadcast receiver, launches it again for a
 * pending incoming VoIP call. startCallActivity clears the receiver's static destination and type
 * every time, so opening a new call screen drops any pending relaunch. The receiver acts only when
 * those statics hold an incoming VoIP destination.
 */
package main.utils;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import main.activities.CallActivity;
import main.enums.CallFrom;
import main.enums.CallType;

public class CallRunner {
    private static Handler handler = new Handler();
    private static boolean isServiceStarted = false;


    private static ServiceConnection myConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }
    };


    /**
     * FLAG_ACTIVITY_NEW_TASK is added because the Context may be an Application or a service
     * rather than an Activity. STOP_OUTGOING is cleared only for calls other than incoming VoIP,
     * so an incoming call leaves it unchanged.
     */
    public static void startCallActivity(Context context, String destination, String contactId, CallType type, CallFrom callFrom, boolean bypassCallStartAPICall) {
        SIPConnectedReceiver.destination = null;
        SIPConnectedReceiver.type = null;
        if (type != CallType.VOIP_INCOME) CallActivity.STOP_OUTGOING = false;

        Intent intent = new Intent(context, CallActivity.class);
        intent.putExtra(CallActivity.EXTRA_DEST, destination);
        intent.putExtra(CallActivity.EXTRA_TYPE, type);
        intent.putExtra(CallActivity.EXTRA_FROM, callFrom);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (contactId != null) intent.putExtra(CallActivity.EXTRA_CONTACT_ID, contactId);
        if (bypassCallStartAPICall)
            intent.putExtra(CallActivity.EXTRA_BYPASS_CALL_START_API_CALL, true);
        context.startActivity(intent);
    }

    public static class SIPConnectedReceiver extends BroadcastReceiver {
        public static String destination = null;
        public static CallType type = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Clearing destination and type after the launch makes a repeated broadcast do
            // nothing. unbindService throws when myConnection is not bound, and the catch absorbs
            // that.
            if (destination != null && type == CallType.VOIP_INCOME) {
                Intent callIntent = new Intent(context, CallActivity.class);
                callIntent.putExtra(CallActivity.EXTRA_DEST, destination);
                callIntent.putExtra(CallActivity.EXTRA_TYPE, type);
                callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(callIntent);
                destination = null;
                type = CallType.NULL;
                isServiceStarted = true;
                try {
                    context.unbindService(myConnection);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
