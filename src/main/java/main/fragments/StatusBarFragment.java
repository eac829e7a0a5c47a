/*
 * Shows a status strip with a travel-mode banner, how calls will currently be placed, and the
 * account balance, read from Settings and from the system connectivity and telephony services.
 * Each onResume refreshes every value, checks roaming, and registers three receivers that redraw
 * parts of the strip on travel-mode, connection-method, connectivity and balance broadcasts.
 * onPause removes the receivers, so nothing updates while the fragment is paused. When roaming
 * starts or ends out of step with travel mode, a dialog offers to switch travel mode and redraws
 * the strip after a yes. Tapping the strip opens settings, and tapping the balance leads to the
 * Account page.
 */
package main.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import main.Constants;
import main.R;
import main.Settings;
import main.activities.MainActivity;
import main.activities.SettingsActivity;
import main.enums.NavigationPage;

public class StatusBarFragment extends Fragment {

    RelativeLayout travelModeHolder;
    TextView connectionMethod;
    ImageView connectionMethodIcon;
    TextView balance;
    View rootView;

    public static StatusBarFragment newInstance() {
        return new StatusBarFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are inflated and looked up once here. The refresh methods called later assume
        // these fields are set.
        rootView = inflater.inflate(R.layout.status_bar_fragment, null);
        initView();
        return rootView;
    }

    /**
     * Last known network and SIM state, overwritten on each setConnectionMethodValue call. If the
     * connectivity service is missing, the previous network values stay.
     */
    private boolean wifiAvailable = false;
    private boolean dataAvailable = false;
    private boolean hasSim = true;
    TravelModeListener travelModeListener;
    ConnectionMethodListener connectionMethodListener;
    BalanceChangedListener balanceChangedListener;
    /**
     * Last roaming state seen by checkIsRoaming. It starts false, so roaming that is already
     * active at the first check raises the alert.
     */
    private boolean isRoaming = false;

    @Override
    public void onResume() {
        super.onResume();

        // Values are re-read on each resume because broadcasts sent while paused are not received.
        checkIsRoaming();
        setTravelModeValue();
        setBalanceValue();
        setConnectionMethodValue();

        travelModeListener = new TravelModeListener();
        IntentFilter filter = new IntentFilter(Constants.TRAVEL_MODE_INTENT);
        getActivity().registerReceiver(travelModeListener, filter);

        connectionMethodListener = new ConnectionMethodListener();
        IntentFilter connectionFilter = new IntentFilter(Constants.CONNECTION_METHOD_INTENT);
        // Also listens for system connectivity changes, so Wi-Fi or mobile data coming and going
        // redraws the connection method.
        connectionFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(connectionMethodListener, connectionFilter);

        balanceChangedListener = new BalanceChangedListener();
        IntentFilter balanceFilter = new IntentFilter(Constants.BALANCE_CHANGED_INTENT);
        getActivity().registerReceiver(balanceChangedListener, balanceFilter);
    }

    @Override
    public void onPause() {
        super.onPause();

        // New receivers are created on every resume, so each pause must remove them to keep at
        // most one of each registered.
        if (travelModeListener != null) {
            getActivity().unregisterReceiver(travelModeListener);
        }

        if (connectionMethodListener != null) {
            getActivity().unregisterReceiver(connectionMethodListener);
        }

        if (balanceChangedListener != null) {
            getActivity().unregisterReceiver(balanceChangedListener);
        }
    }

    private void initView() {

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when the strip already sits inside the settings screen, so a second
                // copy is not stacked on top.
                if (!(getActivity() instanceof SettingsActivity)) {
                    Intent intent = new Intent(getActivity(), SettingsActivity.class);
                    startActivity(intent);
                }
            }
        });

        travelModeHolder = (RelativeLayout) rootView.findViewById(R.id.travelModeHolder);
        connectionMethod = (TextView) rootView.findViewById(R.id.connectionMethod);
        connectionMethodIcon = (ImageView) rootView.findViewById(R.id.connectionMethodIcon);
        balance = (TextView) rootView.findViewById(R.id.balance);

        balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();

                //outside the main activity: close this screen and have the main activity show the Account tab
                if (!(activity instanceof MainActivity)) {

                    // If the main activity is alive, it is told to show Account when it resumes.
                    // The page is also stored as the start-up screen, which the settings screen
                    // resets to KEYPAD on its next resume.
                    if (MainActivity.getInstance() != null) {
                        MainActivity.getInstance().showThisPageOnResume(NavigationPage.ACCOUNT);
                    }

                    Settings.setScreenToShowOnStartup(NavigationPage.ACCOUNT);

                    activity.finish();
                } else {
                    // Inside the main activity, getInstance is taken to be that same activity, so
                    // the tab switches in place.
                    MainActivity.getInstance().showAccountTab();
                }
            }
        });
    }

    private void setTravelModeValue() {
        if (Settings.isTravelModeEnabled()) {
            travelModeHolder.setVisibility(View.VISIBLE);
        } else {
            travelModeHolder.setVisibility(View.GONE);
        }
    }

    /**
     * The first matching rule wins. With travel mode on or no SIM, only VoIP over Wi-Fi is
     * allowed, and a warning shows when Wi-Fi is down. Otherwise Wi-Fi is used when it is
     * preferred and connected. Next comes mobile data, when it is allowed, Wi-Fi is preferred and
     * data is connected. Failing both, the local network is shown. Example: travel off, SIM
     * present, both settings on, Wi-Fi down and data up gives VoIP over mobile data.
     */
    private void setConnectionMethodValue() {
        ConnectivityManager manager = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            // A null NetworkInfo for a type counts as not connected.
            dataAvailable = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null ? false : manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
            wifiAvailable = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) == null ? false : manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
        }

        TelephonyManager telephonyManager = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // SIM_STATE_UNKNOWN counts as no SIM, the same as absent.
        hasSim = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT || telephonyManager.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN ? false : true;
        // Resets to the normal colour first, because the warning branches below change it and it
        // would otherwise stay in the warning colour after the problem clears.
        connectionMethod.setTextColor(getResources().getColor(R.color.status_bar_info_text_normal));

        if (Settings.isTravelModeEnabled() || !hasSim) {
            if (!wifiAvailable) {
                connectionMethod.setText(getString(R.string.status_bar_cant_make_call));
                connectionMethodIcon.setImageResource(R.drawable.connection_bar_icon_warning);
                connectionMethod.setTextColor(getResources().getColor(R.color.status_bar_info_text_warning));
            } else {
                connectionMethod.setText(getString(R.string.status_bar_voip_over_wifi));
                connectionMethodIcon.setImageResource(R.drawable.connection_bar_icon_wifi);
            }
        } else {
            boolean methodSet = false;
            if (Settings.getPreferWifi() && wifiAvailable) {
                connectionMethod.setText(getString(R.string.status_bar_voip_over_wifi));
                connectionMethodIcon.setImageResource(R.drawable.connection_bar_icon_wifi);
                methodSet = true;
            }

            if (!methodSet && Settings.getAllowMobileData() && Settings.getPreferWifi() && dataAvailable) {
                connectionMethod.setText(getString(R.string.status_bar_voip_over_mobile_data));
                connectionMethodIcon.setImageResource(R.drawable.connection_bar_icon_cellular);
                methodSet = true;
            }

            if (!methodSet) {
                if (hasSim) {
                    connectionMethod.setText(getString(R.string.status_bar_pstn));
                    connectionMethodIcon.setImageResource(R.drawable.connection_bar_icon_local);
                } else {
                    connectionMethod.setText(getString(R.string.status_bar_cant_make_call));
                    connectionMethodIcon.setImageResource(R.drawable.connection_bar_icon_warning);
                    connectionMethod.setTextColor(getResources().getColor(R.color.status_bar_info_text_warning));
                }
            }
        }

        // Connectivity and travel-mode broadcasts also lead here, so roaming is rechecked on each
        // of them.
        checkIsRoaming();
    }

    private void checkIsRoaming() {
        TelephonyManager manager = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        boolean isRoaming = manager.isNetworkRoaming();

        // Acts only when the state differs from the last check, so the alert appears once per
        // roaming transition. A change that already matches travel mode is recorded without an
        // alert.
        if (isRoaming != this.isRoaming) {
            if (isRoaming && !Settings.isTravelModeEnabled()) {
                //roaming
                showNetworkStatusChangeAlert(getString(R.string.travel_mode_network_roaming_detected), true); //enable Travel Mode
            } else if (!isRoaming && Settings.isTravelModeEnabled()) {
                //at home
                showNetworkStatusChangeAlert(getString(R.string.travel_mode_network_home_detected), false); //disable Travel Mode
            }

            this.isRoaming = isRoaming;
        }
    }

    private void setBalanceValue() {
        String bal = Settings.getBalance();

        balance.setText(bal);

        if (bal != null) {
            // Strips the pound sign before parsing, while the displayed text keeps it. "£0.50"
            // parses to 0.5 and "£1.00" to 1.0; neither is above 1, so both take the warning
            // colour, while "£1.01" stays normal. Text that still fails to parse leaves the colour
            // unchanged.
            bal = bal.replace("\u00A3", "");
            try {
                double d = Double.parseDouble(bal);
                if (d > 1) {
                    balance.setTextColor(getResources().getColor(R.color.status_bar_info_text_normal));
                } else {
                    balance.setTextColor(getResources().getColor(R.color.status_bar_info_text_warning));
                }
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * travelModeEnabled is the value stored if the user accepts. Declining changes nothing, and
     * since the roaming state is already recorded, the alert does not return until the next
     * change.
     */
    public void showNetworkStatusChangeAlert(String body, final boolean travelModeEnabled) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.travel_mode_network_change_alert_detected_title));
        builder.setMessage(body);
        builder.setPositiveButton(getString(R.string.travel_mode_network_change_alert_positive_button),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        Settings.setTravelModeEnabled(travelModeEnabled);
                        // Redraws directly rather than through the travel-mode broadcast.
                        setTravelModeValue();
                        setConnectionMethodValue();
                        dialogInterface.dismiss();
                    }
                });
        builder.setNegativeButton(getString(R.string.travel_mode_network_change_alert_negative_button),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        dialogInterface.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Travel mode affects both the banner and which connection methods are allowed, so both are
     * redrawn.
     */
    public class TravelModeListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            setTravelModeValue();
            setConnectionMethodValue();
        }
    }

    public class ConnectionMethodListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            setConnectionMethodValue();
        }
    }

    /**
     * Redraws the balance from Settings. Nothing is read from the broadcast itself.
     */
    public class BalanceChangedListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            setBalanceValue();
        }
    }
}
