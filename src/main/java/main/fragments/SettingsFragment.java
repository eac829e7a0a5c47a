/*
 * Builds the settings screen: a language spinner that stores the choice and restarts the app under
 * the new locale, switch rows for travel mode, mobile data, Wi-Fi preference and notifications,
 * and a button that clears the stored registration. The switch callbacks send the travel-mode and
 * connection-method broadcasts, and a receiver on the travel-mode broadcast keeps the travel-mode
 * switch in step with Settings. Views are looked up once in initView, which runs from onCreateView
 * after the base class inflates the layout. The receiver is registered in onActivityCreated and
 * removed in onDestroyView. Two nested dialog fragments confirm card removal and turning
 * notifications off.
 */
package main.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import java.util.Locale;

import main.Constants;
import main.R;
import main.Settings;
import main.activities.ActivationActivity;
import main.activities.MainActivity;
import main.activities.SplashActivity;
import main.enums.NavigationPage;
import main.widgets.SettingsWidget;

public class SettingsFragment extends BaseFragment {

    private SettingsWidget swTravelMode;
    private SettingsWidget swAllowMobile;
    private SettingsWidget swPreferWiFi;
    private SettingsWidget swNotifications;
    private Button removeCard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView comes from the base class, which inflates getLayoutId(). It must be set before
        // initView runs, because every view lookup goes through it.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        initView();

        return rootView;
    }

    /**
     * Stays null until onActivityCreated runs, which is why onDestroyView checks it before
     * unregistering.
     */
    TravelModeListener travelModeListener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        travelModeListener = new TravelModeListener();
        IntentFilter filter = new IntentFilter(Constants.TRAVEL_MODE_INTENT);
        getActivity().registerReceiver(travelModeListener, filter);

        setHasOptionsMenu(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (travelModeListener != null) {
            // Unregistering a receiver that is not registered throws, so the exception is
            // swallowed and tearing down the view never fails on it.
            try {
                getActivity().unregisterReceiver(travelModeListener);
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // An ACCOUNT start-up page, such as the one the status bar's balance tap stores when it
        // leaves another screen, is reset to KEYPAD here so a later start does not reuse it.
        if (Settings.getScreenToShowOnStartup() == NavigationPage.ACCOUNT) {
            Settings.setScreenToShowOnStartup(NavigationPage.KEYPAD);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public SettingsFragment() {
    }

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    protected int getHelpMessage() {
        return R.string.settings;
    }

    @Override
    protected int getTitleResourceId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.settings;
    }

    /**
     * The spinner reports its initial selection through onItemSelected. This flag lets that first
     * report pass without treating it as a user choice.
     */
    boolean firstLoad = true;
    private void initView() {

        //language
        Spinner spinner = (Spinner) rootView.findViewById(R.id.language_options);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.languages, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        String language = Settings.getLanguage();
        // Maps the stored code to a spinner index, ignoring case: "de" gives 2, "fr" gives 1, and
        // anything else, null included, gives 0.
        spinner.setSelection(language != null && language.equalsIgnoreCase("de") ? 2 : language != null && language.equalsIgnoreCase("fr") ? 1 : 0);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Without this guard, the initial selection would store a language and restart the
                // app as soon as the screen opens.
                if (!firstLoad) {
                    // spinner positions: 0 English, 1 French, 2 German
                    Settings.setLanguage(position == 1 ? "fr" : position == 2 ? "de" : "en");

                    // Copies the current configuration so that only the locale changes. "de" maps
                    // to Locale.GERMAN, "fr" to Locale.FRANCE and any other stored value to
                    // Locale.UK.
                    Configuration config = new Configuration(getResources().getConfiguration());
                    String currentLang = Settings.getLanguage();

                    if (currentLang != null && currentLang.equalsIgnoreCase("de")) {
                        config.locale = Locale.GERMAN;
                    } else if (currentLang != null && currentLang.equalsIgnoreCase("fr")) {
                        config.locale = Locale.FRANCE;
                    } else {
                        config.locale = Locale.UK;
                    }
                    getResources().updateConfiguration(config, getResources().getDisplayMetrics());

                    // Finishes both this activity and the main activity, starts the splash screen
                    // in a new task and then ends the process with System.exit.
                    getActivity().finish();

                    MainActivity mainActivity = MainActivity.getInstance();
                    if (mainActivity != null) {
                        mainActivity.finish();
                    }

                    Intent i = new Intent(getActivity(), SplashActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    System.exit(0);
                }

                // Set after the first callback in every case, so later selections take the branch
                // above.
                firstLoad = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        swTravelMode = (SettingsWidget) rootView.findViewById(R.id.swTravelMode);
        swAllowMobile = (SettingsWidget) rootView.findViewById(R.id.swAllowMobile);
        // swPreferWiFi is bound to the view with id swPreferVoIP. updateWifiRow switches its
        // wording between a VoIP text and a Wi-Fi-or-mobile-data text.
        swPreferWiFi = (SettingsWidget) rootView.findViewById(R.id.swPreferVoIP);
        swNotifications = (SettingsWidget) rootView.findViewById(R.id.swNotifications);
        removeCard = (Button) rootView.findViewById(R.id.removeCard);

        removeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeCard();
            }
        });

        swAllowMobile.setCallback(new SettingsWidget.StateChangedCallback() {
            @Override
            public void onStateChanged(boolean state) {
                // Both network switches send the same connection-method broadcast with no extras.
                // The status bar's receiver reads the new state back from Settings.
                Intent intent = new Intent(Constants.CONNECTION_METHOD_INTENT);
                getActivity().sendBroadcast(intent);
                updateWifiRow(state);
            }
        });
        swPreferWiFi.setCallback(new SettingsWidget.StateChangedCallback() {
            @Override
            public void onStateChanged(boolean state) {
                Intent intent = new Intent(Constants.CONNECTION_METHOD_INTENT);
                getActivity().sendBroadcast(intent);
            }
        });
        swNotifications.setCallback(new SettingsWidget.StateChangedCallback() {
            @Override
            public void onStateChanged(boolean state) {
                // Only switching notifications off asks for confirmation. The dialog is shown
                // through the child fragment manager because its "no" button reaches this fragment
                // through getParentFragment.
                if (!state) {
                    NotificationsAlertDialogFragment notificationsAlertDialogFragment = new NotificationsAlertDialogFragment();
                    notificationsAlertDialogFragment.show(getChildFragmentManager(), "notifDialog");
                }
            }
        });

        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // When there is no SIM, or the SIM state is unknown, the three network rows are hidden and
        // the travel-mode callback is never attached.
        if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT || telephonyManager.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN) {
            swTravelMode.setVisibility(View.GONE);
            swAllowMobile.setVisibility(View.GONE);
            swPreferWiFi.setVisibility(View.GONE);
        } else {
            swTravelMode.setCallback(new SettingsWidget.StateChangedCallback() {
                @Override
                public void onStateChanged(boolean state) {
                    // Travel mode locks both network rows. While it is on, they are disabled and
                    // show Wi-Fi preferred and mobile data off. When it is turned off, they are
                    // re-enabled and restored from the values stored in Settings.
                    swAllowMobile.setEnabled(!state);
                    swPreferWiFi.setEnabled(!state);

                    if (state) {
                        swPreferWiFi.setChecked(true, false);
                        swAllowMobile.setChecked(false, false);
                    } else {
                        swPreferWiFi.setChecked(Settings.getPreferWifi(), true);
                        swAllowMobile.setChecked(Settings.getAllowMobileData(), true);
                    }

                    Intent intent = new Intent(Constants.TRAVEL_MODE_INTENT);
                    // The status bar reacts to this broadcast by redrawing its travel-mode banner
                    // and its connection method.
                    getActivity().sendBroadcast(intent);
                }
            });

            // Applies the same lock when the screen opens with travel mode already on.
            if (Settings.isTravelModeEnabled()) {
                swAllowMobile.setEnabled(false);
                swPreferWiFi.setEnabled(false);
            }
        }

        // Sets the Wi-Fi row wording once, from the mobile-data switch's current state. Later
        // changes go through that switch's callback.
        updateWifiRow(swAllowMobile.isChecked());
    }

    private void removeCard() {
        AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
        // Shown through the activity's fragment manager. The dialog's buttons then act on that
        // activity.
        alertDialogFragment.show(getFragmentManager(), "dialog");
    }

    /**
     * Confirms removal of the stored card details. As a static class with a public no-argument
     * constructor, it can be recreated by the fragment manager.
     */
    public static class AlertDialogFragment extends DialogFragment {

        public AlertDialogFragment() {
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.clear_card_details)
                    .setMessage(R.string.clear_card_body)
                    .setPositiveButton(R.string.remove, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Clears the stored registration, then opens activation with the
                            // changeNumber extra set to true and finishes the current activity and
                            // the main activity.
                            Settings.clearRegistration(true);
                            Intent intent = new Intent(getActivity(), ActivationActivity.class);
                            intent.putExtra("changeNumber", true);
                            getActivity().startActivity(intent);
                            getActivity().finish();

                            if (MainActivity.getInstance() != null) {
                                MainActivity.getInstance().finish();
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            getDialog().dismiss();
                        }
                    })
                    .create();
        }
    }

    /**
     * When allowMobile is true, the row shows the Wi-Fi-or-mobile-data title and description. When
     * it is false, it shows the VoIP ones. swPreferWiFi must already be bound.
     */
    private void updateWifiRow(boolean allowMobile) {
        if (allowMobile) {
            swPreferWiFi.setTitle(getString(R.string.settings_wifi_or_mobile_data_title));
            swPreferWiFi.setDescription(getString(R.string.settings_wifi_or_mobile_data_desc));
        } else {
            swPreferWiFi.setTitle(getString(R.string.settings_voip_title));
            swPreferWiFi.setDescription(getString(R.string.settings_voip_desc));
        }
    }

    /**
     * The positive button only dismisses the dialog, which leaves the notifications switch off.
     */
    public static class NotificationsAlertDialogFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.settings_notification_alert_title)
                    .setPositiveButton(R.string.settings_notification_alert_turn_off, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            getDialog().dismiss();
                        }
                    })
                    .setNegativeButton(R.string.settings_notification_alert_no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            ((SettingsFragment) getParentFragment()).swNotifications.setChecked(true, true);
                            getDialog().dismiss();
                        }
                    })
                    .create();
        }
    }

    /**
     * An inner class so it can reach swTravelMode. Each travel-mode broadcast copies the stored
     * flag into the switch.
     */
    public class TravelModeListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            swTravelMode.setChecked(Settings.isTravelModeEnabled(), true);
        }
    }
}
