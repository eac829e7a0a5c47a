package main.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import main.enums.ENetType;
import main.objects.NetStatusData;

/**
 * Reads the state of the device's network connection.
 */
public class NetworkHelper {

    /**
     * True when there is an active network and it is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The kind of the active connected network (WIFI, MOBILE, or NONE when nothing is connected;
     * other kinds such as Ethernet count as NONE) and whether the phone is roaming.
     */
    public static NetStatusData getConnectionType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        ENetType type = ENetType.NONE;
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                type = ENetType.WIFI;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                type = ENetType.MOBILE;
            }
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        boolean roaming = tm != null && tm.isNetworkRoaming();
        return new NetStatusData(type, roaming);
    }
}
