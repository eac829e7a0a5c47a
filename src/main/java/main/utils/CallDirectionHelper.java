/*
 * Decides how a call is placed and then starts it. A caller creates the helper with a Context,
 * fills in destination, type, origin and contact id through the chained setters, and then calls
 * makeCall. When VoIP support is compiled in, three things choose the route: the preferred call
 * type in Settings, the Wi-Fi and mobile-data state, and roaming. The route is a CallRunner VoIP
 * call screen, a phone-network dial through DialTask, or an AlertDialog that says what to turn on.
 * The instance fields carry the request along that route, and mType may get a default value on the
 * way.
 */
package main.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.reflect.Method;

import main.CallingCardApplication;
import main.ConnectivityTester;
import main.ContactUtils;
import main.R;
import main.Settings;
import main.activities.MainActivity;
import main.activities.SettingsActivity;
import main.enums.CallFrom;
import main.enums.CallType;
import main.enums.ENetType;
import main.objects.NetStatusData;
import main.tasks.DialTask;

public class CallDirectionHelper {

    public static final String IMTU_POSTFIX = "0000000000";
    private String mDestination;
    /**
     * Starts as NULL so that makeVoIPCall and makePSTNOutgoingCall can spot an unset type and
     * replace it with VOIP or PSTN.
     */
    private CallType mType = CallType.NULL;
    private String mContactId;
    private CallFrom mFrom;
    /**
     * One-shot flag. While it is true, tryPSTNCall dials despite roaming, and it clears the flag
     * before dialling, so later PSTN attempts on this instance are checked again.
     */
    private boolean skipRoamingCheck = false;
    private Context mContext;
    /**
     * Run by tryPSTNCall just before the phone-network dial starts; when it is null, nothing extra
     * runs.
     */
    private Runnable onPSTNCall;

    public CallDirectionHelper(Context context) {
        mContext = context;
    }

    public CallDirectionHelper setDestination(String destination) {
        mDestination = destination;
        return this;
    }

    public CallDirectionHelper setContactId(String contactId) {
        mContactId = contactId;
        return this;
    }

    public CallDirectionHelper setCallType(CallType callType) {
        mType = callType;
        return this;
    }

    public CallDirectionHelper setCallFrom(CallFrom callFrom) {
        mFrom = callFrom;
        return this;
    }

    public CallDirectionHelper setOnPSTNCallRunnable(Runnable runnable) {
        onPSTNCall = runnable;
        return this;
    }

    public CallDirectionHelper setOnVoIPCallRunnable(Runnable runnable) {
        return this;
    }

    /**
     * Entry point, to be called after the setters. Setting skipRoamingCheck here means a PSTN call
     * reached from this request dials even while roaming instead of showing the
     * network-unavailable dialog.
     */
    public void makeCall() {
        if (mFrom == CallFrom.SUPPORT || mFrom == CallFrom.TOPUP) {
            ContactUtils.ensureTescoContactPhoneNumber(mContext, mDestination);
        }
        skipRoamingCheck = true;
        // Without VoIP support, every request goes straight to the phone-network path. With it,
        // incoming VoIP calls and outgoing calls go through separate network checks.
        if (CallingCardApplication.WITH_VOIP_SUPPORT) {
            if (mType == CallType.VOIP_INCOME) {
                connectIncomingVoipCall();
            } else {
                connectOutgoingCall();
            }
        } else {
            tryPSTNCall();
        }
    }

    /**
     * True only when NetworkHelper reports the current connection as WIFI and
     * ConnectivityManager's Wi-Fi NetworkInfo is connected; both sources must agree.
     */
    private boolean isWifiAvailable() {
        NetStatusData netStatusData = NetworkHelper.getConnectionType(mContext);

        ConnectivityManager conManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        return (netStatusData.getType() == ENetType.WIFI && wifi.isConnected());
    }

    /**
     * Reads the user's mobile-data switch by calling ConnectivityManager's hidden
     * getMobileDataEnabled through reflection; it does not check whether a mobile connection is
     * up. If the method cannot be found or invoked, the result stays false, and calls are routed
     * as if data were off.
     */
    private boolean isMobileDataAvailable() {
        NetStatusData netStatusData = NetworkHelper.getConnectionType(mContext);

        ConnectivityManager cm =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean mobileDataEnabled = false; // Assume disabled
        try {
            Class<?> cmClass = Class.forName(cm.getClass().getName());
            Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true); // Make the method callable
            // get the setting for "mobile data"
            mobileDataEnabled = (Boolean) method.invoke(cm);
        } catch (Exception e) {
            // Some problem accessible private API
        }
        return mobileDataEnabled;
    }

    /**
     * Does nothing when the destination is null or empty. Support and top-up calls set bypass,
     * which CallRunner turns into the EXTRA_BYPASS_CALL_START_API_CALL extra on the CallActivity
     * intent.
     */
    private void makeVoIPCall() {
        if (!TextUtils.isEmpty(mDestination)) {
            if (mType == CallType.NULL) mType = CallType.VOIP;
            boolean bypass = false;
            if (mFrom == CallFrom.SUPPORT || mFrom == CallFrom.TOPUP) {
                bypass = true;
            }
            CallRunner.startCallActivity(mContext, mDestination, mContactId, mType, mFrom, bypass);
        }
    }

    private void showTurnWiFiMobileData() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.app_name));
        builder.setMessage(mContext.getString(R.string.dialog_turn_on_wifi_mobile_data));
        builder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Routes by the preferred call type. PSTN goes to tryPSTNCall. WIFI makes a VoIP call only on
     * Wi-Fi and otherwise shows a dialog chosen by whether mobile data is switched on. Any other
     * preference accepts either network.
     */
    private void connectOutgoingCall() {
        boolean wifiAvailable = isWifiAvailable();
        boolean mobileDataAvailable = isMobileDataAvailable();

        if (Settings.getPreferedCallType() == Settings.CallType.PSTN) {
            tryPSTNCall();
        } else if (Settings.getPreferedCallType() == Settings.CallType.WIFI) {
            if (wifiAvailable) {
                makeVoIPCall();
            } else {
                // Mobile data is on, but this preference does not use it, so the dialog says Wi-Fi
                // is needed instead of asking for data.
                if(mobileDataAvailable) {
                    showTurnOnDatanoWifi();
                }else{
                    showTurnWiFi();
                }
            }
        } else {
            // Either network is enough here; with neither, the user is asked to turn data on and
            // no call is placed.
            if (mobileDataAvailable || wifiAvailable)
                makeVoIPCall();
            else {
                showTurnOnData();
            }
        }

    }

    private void showTurnOnDatanoWifi() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.no_wifi));
        builder.setMessage(mContext.getString(R.string.dialog_turn_data_no_wifi));
        builder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void showTurnOnData() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.no_data));
        builder.setMessage(mContext.getString(R.string.turn_on_data));
        builder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void showTurnWiFi() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.app_name));
        builder.setMessage(mContext.getString(R.string.dialog_turn_wifi));
        builder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private boolean isRoaming() {
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        boolean roaming = telephonyManager.isNetworkRoaming();
        return roaming;
    }

    /**
     * Travel-mode routing. While roaming, a VoIP call is made on Wi-Fi; without Wi-Fi, the user is
     * offered Settings or a PSTN call. When not roaming, the user is asked whether to leave travel
     * mode.
     */
    private void connectOutgoingCallInTravelMode() {
        boolean roaming = isRoaming();
        boolean wifiAvailable = isWifiAvailable();

        if (roaming) {
            if (!wifiAvailable) {
                showEnableWiFiOrDisableTravel();
            } else {
                if (wifiAvailable) {
                    makeVoIPCall();
                } else {
                    showTurnWiFi();
                }
            }
        } else {
            showDisableTravelMode();
        }
    }

    /**
     * Continue reruns the normal connectOutgoingCall routing; Turn off only clears the travel-mode
     * setting and places no call.
     */
    private void showDisableTravelMode() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.dialog_title_travel_mode));
        builder.setMessage(mContext.getString(R.string.dialog_disable_travel));
        builder.setPositiveButton(mContext.getString(R.string.continue_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                connectOutgoingCall();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(mContext.getString(R.string.turn_off), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Settings.setTravelModeEnabled(false);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * OK opens SettingsActivity without calling. Continue falls back to tryPSTNCall, which still
     * applies its roaming check.
     */
    private void showEnableWiFiOrDisableTravel() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.dialog_title_travel_mode));
        builder.setMessage(mContext.getString(R.string.dialog_enable_wifi_for_travel));
        builder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(mContext, SettingsActivity.class);
                mContext.startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(mContext.getString(R.string.continue_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tryPSTNCall();
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Accepts an incoming VoIP call on Wi-Fi regardless of roaming. Over mobile data it also needs
     * no roaming, the app's allow-mobile-data setting and the device data switch. If none of these
     * holds, the method returns with no call and no dialog.
     */
    private void connectIncomingVoipCall() {
        boolean roaming = isRoaming();
        boolean wifiAvailable = isWifiAvailable();
        boolean mobileData = isMobileDataAvailable();

        if ((!roaming && Settings.getAllowMobileData() && mobileData) || wifiAvailable) {
            makeVoIPCall();
        }
    }

    /**
     * Records a country code derived from the destination as the last call destination, taking the
     * activity for RateUtils from MainActivity.getInstance() rather than mContext. It then dials
     * unless NetworkHelper reports roaming, or shows the network-unavailable dialog when roaming
     * blocks the call. skipRoamingCheck bypasses the roaming test once and is reset before the
     * dial.
     */
    private void tryPSTNCall() {
        MainActivity parent = MainActivity.getInstance();
        Settings.setLastCallDestination(RateUtils.getCountryCodeForCli(parent, mDestination));
        boolean roaming = NetworkHelper.getConnectionType(mContext).isInRoaming();
        if (!roaming || skipRoamingCheck) {
            skipRoamingCheck = false;
            if (onPSTNCall != null) {
                onPSTNCall.run();
            }
            makePSTNOutgoingCall();
        } else {
            showNoInternetDialog();
        }
    }

    /**
     * DialTask needs a FragmentActivity, so with any other Context, or with an empty destination,
     * nothing is dialled and no error is shown.
     */
    private void makePSTNOutgoingCall() {
        if (!TextUtils.isEmpty(mDestination) && (mContext instanceof FragmentActivity)) {
            if (mType == CallType.NULL) mType = CallType.PSTN;
            new DialTask((FragmentActivity) mContext, mDestination, mType, mFrom).execute();
        }
    }

    private void showNoInternetDialog() {
        if (mContext instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // commitAllowingStateLoss lets the dialog be added even after the activity has saved
            // its state, where commit would throw; the dialog may then be lost when the activity
            // is restored.
            transaction.add(new ConnectivityTester.NetworkUnavailableAlertDialog(), "connectionDialog").commitAllowingStateLoss();
        }
    }
}
