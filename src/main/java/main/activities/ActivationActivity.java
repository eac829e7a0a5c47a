/*
 * Drives the phone-number activation screen: the user picks a supported country, types a number on
 * an in-app dialpad and optionally enters an email. Then the code asks the server whether that
 * number has an account. updateVarients loads the country list asynchronously into
 * supportedVarientsArray, and selectedCountryIndex points into it. Validation, number formatting
 * and the country settings all read these two fields, so the add button and the country picker
 * stay inert until the list arrives. ActivationTask sends the formatted number and, depending on
 * the response code, opens the card-found or no-account screen or shows the error message.
 */
package main.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

import main.API;
import main.APIResult;
import main.CallingCardApplication;
import main.MessageBox;
import main.Constants;
import main.R;
import main.Settings;
import main.data.CallingCard;
import main.enums.NavigationPage;
import main.objects.SupportedVarient;
import main.tasks.APICallTask;
import main.tasks.UpdateSupportedVarients;
import main.utils.EncryptionUtils;
import main.widgets.ClearableEditText;
import main.widgets.DialpadView;
import main.widgets.Key;
import main.widgets.SlidingView;

import org.json.JSONObject;

public class ActivationActivity extends ActivationBaseActivity  {

    /**
     * Set in onCreate and cleared in onDestroy and finishActivity, so getInstance returns null
     * whenever no screen is alive.
     */
    private static ActivationActivity instance = null;

    private TextView phoneCode;
    private ImageView countryIcon;
    /**
     * Index into supportedVarientsArray; 0 (the first variant) until the user picks another
     * country in the chooser dialog.
     */
    private int selectedCountryIndex = 0;
    private ClearableEditText phoneNumber;
    private Button addPhone;
    private ScrollView scroll;
    private EditText email;
    /**
     * True when the screen was opened to replace an existing number; this changes the button text
     * and makes sendPhoneNumber wipe existing configuration and history first.
     */
    private boolean changeNumber;
    private SlidingView slider;
    /**
     * Tracks whether the dialpad slider is showing, so that Back closes the dialpad instead of the
     * activity.
     */
    private boolean dialpadVisible;
    private View editTextsContainer;
    AlertDialog changeCountryAlert;
    ArrayList<SupportedVarient> supportedVarientsArray;
    RelativeLayout relProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activation);

        // The extra is removed after reading, so any later read of this intent sees the default
        // false.
        if(getIntent().getExtras() != null) {
            changeNumber = getIntent().getBooleanExtra("changeNumber", false);
            getIntent().removeExtra("changeNumber");
        }

        instance = this;
        // Views must be bound before the branch below, which writes to addPhone and phoneNumber.
        initializeView();

        if(changeNumber) {
            addPhone.setText(getString(R.string.change_my_num));
            phoneNumber.setText("");
        } else {
            // Only a fresh activation resets the connection and notification defaults; a number
            // change keeps the user's current settings.
            setDefaultUserSettings();
        }
        Settings.setScreenToShowOnStartup(NavigationPage.ACCOUNT);
        setActionBar(getString(changeNumber ? R.string.change_number : R.string.setup), R.string.activation_help, false, -1);
        hideHelpScreenStatusBar();

        View view = findViewById(android.R.id.title);
        if (view != null) {
            View parent = (View) view.getParent();
            // hide the title bar from the activation screen
            parent.setVisibility(View.GONE);
        }

        // relProgress must be bound before updateVarients, which shows it straight away and hides
        // it in the callback.
        relProgress=findViewById(R.id.rel_progress);
        updateVarients();

        EncryptionUtils.generateIVAndKeyForRegistration();
    }

    @Override
    public void onNetworkAvailable() {
    }

    protected void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.slideup, R.anim.nothing);
        // The dialpad wiring, including the slider field, is redone on every resume, and the
        // dialpad then starts hidden with no field focused.
        setUpDialpad();

        editTextsContainer.requestFocus();
        phoneNumber.clearFocus();
        slider.hide();
    }

    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    public void onBackPressed() {
        if (dialpadVisible) {
            editTextsContainer.requestFocus();
            phoneNumber.clearFocus();
            slider.hide();
            dialpadVisible = false;
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        return true ;
    }

    public static ActivationActivity getInstance() {
        return instance;
    }

    /**
     * Binds the form views and attaches the scroll, email, submit and phone-code listeners; slider
     * is only referenced inside listeners because it is assigned later, in setUpDialpad.
     */
    protected void initializeView() {
        scroll=(ScrollView)findViewById(R.id.scroll);

        scroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Dragging the form dismisses both input methods: focus moves to the container,
                // the soft keyboard closes and the dialpad slides away. Returning false lets the
                // ScrollView still scroll.
                if(event.getAction() == MotionEvent.ACTION_MOVE) {
                    editTextsContainer.requestFocus();
                    // hide soft keyboard
                    View focus = getCurrentFocus();
                    if (focus != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                    }
                    // hide dialpad
                    slider.hide();
                    // hide text cursor
                    phoneNumber.clearFocus();
                }
                return false;
            }
        });
        editTextsContainer = findViewById(R.id.container);
        phoneCode = (TextView) findViewById(R.id.phone_code);
        countryIcon = (ImageView) findViewById(R.id.img_cntry);
        phoneNumber = (ClearableEditText) findViewById(R.id.phone_number);
        // The number is typed on the custom dialpad, so the system keyboard is suppressed for this
        // field.
        phoneNumber.disableSoftKeyboard();
        email = (EditText) findViewById(R.id.et_email);
        email.setOnFocusChangeListener((view1, hasFocus) -> {
            if (hasFocus) {
                // hide dialpad
                slider.hideWithDuration(0);
                dialpadVisible = false;
            }
        });

        // The email row is hidden when Settings says not to ask for an email; the field is then
        // empty, and isEmail accepts an empty string.
        findViewById(R.id.layout_enter_email).setVisibility(Settings.askForUserEmail() ? View.VISIBLE : View.GONE);

        addPhone = (Button) findViewById(R.id.add_number);
        addPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing until supportedVarientsArray has been loaded by updateVarients. The
                // email is checked before the number.
                if (supportedVarientsArray == null) return;
                SupportedVarient selectedCountry = supportedVarientsArray.get(selectedCountryIndex);
            if (isEmail(email.getText().toString())) {
                // The email is stored even if the number check below then fails.
                Settings.setEmailAddress(email.getText().toString());
                if (validateNumber(getPhoneNumber())) {
                    sendPhoneNumber();
                } else {
                    // The "%" in the message template is replaced by the selected country's name.
                    new MessageBox(instance).withMessage(getString(R.string.invalid_cli_message).replace("%", selectedCountry.getCountryName())).show();
                }
            } else {
                email.setError("Please enter a valid email address");
            }
            }
        });

        View.OnClickListener phoneCodeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // allow to change country only if more than 1 varient exists
                if(supportedVarientsArray != null && supportedVarientsArray.size() > 1) {
                    changeCountry();
                }
            }
        };

        phoneCode.setOnClickListener(phoneCodeListener);
    }
    private boolean isEmail(String str) {
       String regex="^[\\w-\\.]+@([\\w-]+\\.)+[\\w-]{2,4}$";
        return str != null && str.isEmpty() || Pattern.matches(regex, str);
    }
    /**
     * Counts the digits of the fully formatted number from getPhoneNumber, dialing code included,
     * after removing "+". For example, "+447700900123" gives 12, which must equal the variant's
     * digit count exactly.
     */
    private boolean validateNumber(String number) {
        SupportedVarient selectedCountry = supportedVarientsArray.get(selectedCountryIndex);
        String numberWithoutSpecialChars = number.replaceAll("\\+", "");
        return numberWithoutSpecialChars.length() == selectedCountry.getNunmberOfDigits();
    }

    /**
     * Builds a list dialog of all variants, each row showing dialing code, flag and country name;
     * tapping a row calls changeCountry(which) with that row's position.
     */
    private void changeCountry() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.change_country));
        ArrayAdapter<SupportedVarient> adapter = new ArrayAdapter<SupportedVarient>(this,
                R.layout.country_chooser_row, R.id.title, supportedVarientsArray) {

            public View getView(int position, View convertView, ViewGroup parent) {

                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
                    // Rows are recycled through convertView; a new row is inflated only when none
                    // is passed in.
                    convertView = inflater.inflate(R.layout.country_chooser_row, null);
                }

                SupportedVarient varient = supportedVarientsArray.get(position);
                TextView phoneCodeRow = (TextView) convertView.findViewById(R.id.phone_code);
                phoneCodeRow.setText(varient.getDialingCode());

                ImageView icon = (ImageView) convertView.findViewById(R.id.countryIcon);
                // Flag drawables are looked up by name, for example country code "GB" gives
                // "flag_gb"; getIdentifier returns 0 when no such drawable exists, and the icon is
                // then hidden but keeps its space.
                String flagResourceName = ("flag_" + varient.getCountryCode()).toLowerCase(Locale.US);
                int resId = getResources().getIdentifier(flagResourceName, "drawable",
                        getPackageName());
                if (resId > 0) {
                    icon.setImageResource(resId);
                    icon.setVisibility(View.VISIBLE);
                } else {
                    icon.setVisibility(View.INVISIBLE);
                }

                TextView country = (TextView) convertView.findViewById(R.id.countryName);
                country.setText(varient.getCountryName());

                return convertView;
            }

            @Override
            public int getCount() {
                return supportedVarientsArray.size();
            }
        };

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                changeCountry(which);
            }
        };

        builder.setAdapter(adapter, listener);
        changeCountryAlert = builder.create();
        changeCountryAlert.show();
    }

    /**
     * Records the chosen index, which later drives validation, number formatting and
     * setSelectedCountry, and updates the dialing code and flag in the form.
     */
    private void changeCountry(int index) {
        selectedCountryIndex = index;
        // change phone code to the chosen one
        phoneCode.setText(supportedVarientsArray.get(index).getDialingCode());
        // change icon to the chosen one
        String flagResourceName = ("flag_" + supportedVarientsArray.get(index).getCountryCode()).toLowerCase(Locale.US);
        int resId = getResources().getIdentifier(flagResourceName, "drawable", getPackageName());
        if (resId > 0) {
            countryIcon.setImageResource(resId);
            countryIcon.setVisibility(View.VISIBLE);
        } else {
            countryIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Copies every property of the selected variant into Settings so the rest of the app uses that
     * country's configuration; a missing default call type falls back to "PSTN".
     */
    private void setSelectedCountry() {
        SupportedVarient country = supportedVarientsArray.get(selectedCountryIndex);
        Settings.setVarientClientIdVersion(country.getClientIdVersion());
        Settings.setVarientCountryCode(country.getCountryCode());
        Settings.setVarientDialingCode(country.getDialingCode());
        Settings.setVarientCurrency(country.getDefaultCurrency());
        Settings.setVarientCliNumberOfDigits(country.getNunmberOfDigits());
        Settings.setVarientCurrencyCode(country.getCurrencyCode());
        Settings.setVarientLowestDenomination(country.getLowestDenomination());
        Settings.setDefaultCallType(country.getDefaultCallType() == null? "PSTN" : country.getDefaultCallType());
        Settings.setToppupTypes(country.getTopUpTypes());
        Settings.setCallTypes(country.getCallTypes());
    }

    private void setUpDialpad() {
        slider = (SlidingView) findViewById(R.id.slider);

        // When the number field gains focus, the soft keyboard is closed and the dialpad is shown
        // in its place; losing focus does nothing here.
        final View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
            public void onFocusChange(final View v, boolean hasFocus) {
                if (!hasFocus) return;

                // hide soft keyboard
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                // show dialpad
                slider.show();
                dialpadVisible = true;
            }
        };

        slider.setListener(new SlidingView.Listener() {
            public void visibilityChanged(boolean shown) {
                // While the dialpad is shown, the scroll view is anchored above the slider instead
                // of the parent's bottom so the fields stay visible. A rule value of 0 removes
                // that rule.
                RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) scroll.getLayoutParams();
                if (shown) {
                    layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    layout.addRule(RelativeLayout.ABOVE, R.id.slider);
                } else {
                    layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layout.addRule(RelativeLayout.ABOVE, 0);
                }
                scroll.requestLayout();
            }
        });

        phoneNumber.setOnFocusChangeListener(focusListener);

        DialpadView dialpad = (DialpadView) findViewById(R.id.dialpad);
        dialpad.setTargetActivity(this);

        Key dismiss = (Key) findViewById(R.id.dismiss_key);
        // The dismiss key closes the dialpad and clears focus; returning false leaves the key's
        // own touch handling to run.
        dismiss.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent e) {
                editTextsContainer.requestFocus();
                phoneNumber.clearFocus();
                slider.hide();
                dialpadVisible = false;
                return false;
            }
        });

        int screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();

        // On screens shorter than twice the dialpad's height, the dialpad starts hidden so it does
        // not cover the form.
        if (screenHeight < dialpad.getHeigth() * 2) {
            editTextsContainer.requestFocus();
            phoneNumber.clearFocus();
            slider.hide();
        }

        Key key = (Key) findViewById(R.id.clearKey);
        phoneNumber.addClearKey(key);
    }

    /**
     * Marks the configuration as updated and clears registration first. For a number change it
     * also resets configs, finishes the main screen and deletes recent calls and instant messages
     * before the lookup runs.
     */
    private void sendPhoneNumber() {
        Settings.setConfigUpdated(true);
        Settings.clearRegistration(true);
        if(changeNumber) {
            Settings.resetConfigs();
            MainActivity.getInstance().finish();
            getContentResolver().delete(CallingCard.RecentCalls.CONTENT_URI, null, null);
            getContentResolver().delete(CallingCard.InstantMessages.CONTENT_URI, null, null);
        }

        slider.hide();
        phoneNumber.clearFocus();

        String cli = getPhoneNumber();
        // The verification-code flag is always true here, so handleResult records the settings as
        // not skipped.
        ActivationTask task = new ActivationTask(cli, true);
        task.execute();
    }

    // sets the default user settings
    private void setDefaultUserSettings() {
        int simState = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getSimState();
        if (simState == TelephonyManager.SIM_STATE_ABSENT || simState == TelephonyManager.SIM_STATE_UNKNOWN) {
            Settings.setPreferWifi(false);
        } else {
            Settings.setPreferWifi(false);
        }

        Settings.setIsAllowMobileData(false); // disable mobile data by default
        Settings.setTravelModeEnabled(false); // travel mode is disabled by default
        Settings.setIsShowNotification(true);
    }

    /**
     * Looks up a number on the server. doWork first saves the selected country into Settings, then
     * calls API.checkCli; handleResult routes on the response code.
     */
    private class ActivationTask extends APICallTask {
        private String cli;
        private boolean sendVerificationCode;

        public ActivationTask(String cli, boolean sendVerificationCode) {
            super(ActivationActivity.this);

            this.cli = cli;
            this.sendVerificationCode = sendVerificationCode;
        }

        @Override
        protected JSONObject doWork() throws TimeoutException {
            setSelectedCountry();
            return API.checkCli(cli, CallingCardApplication.getSavedHandsetId(),CallingCardApplication.appVersion(), false);
        }

        @Override
        protected void handleResult(JSONObject result) {
            // The number is stored whatever the response code, including on the error branch.
            Settings.setCLI(cli); //store cli on phone
            Settings.setSkippedSettings(!sendVerificationCode);

            int respCode = APIResult.respCode(result);
            if (respCode == Constants.API_RESPONSE_CODE_SUCCESS) {
                // The tracked flag is set only once, the first time a number is entered.
                if (!Settings.getEnterCliTracked()) {
                    Settings.setEnterCliTracked();  // track only first time when user enter cli
                }
                Settings.setBalance(APIResult.balance(result));

                Intent intent = new Intent(ActivationActivity.this, CardFoundActivity.class);
                intent.putExtra("PAN", APIResult.pan(result));
                intent.putExtra("sendCLIVerificationCode", sendVerificationCode);
                startActivity(intent);

            } else if (respCode == Constants.API_RESPONSE_CODE_CLI_NOT_FOUND) {
                if (!Settings.getEnterCliTracked()) {
                    Settings.setEnterCliTracked();  // track only first time when user enter cli
                }

                Intent intent = new Intent(ActivationActivity.this, NoAccountFoundActivity.class);
                intent.putExtra("PAN", APIResult.pan(result));
                intent.putExtra("sendCLIVerificationCode", sendVerificationCode);
                startActivity(intent);

            } else {
                // Any other response code shows the server's error message, with the string
                // resource passed as well.
                new MessageBox(ActivationActivity.this).withMessage(APIResult.errorMessage(result),
                        R.string.add_phone_number_resp_error).show();
            }
        }

    }

    /**
     * Shows the progress overlay while the variant list is fetched. On success, the list is parsed
     * from stored data and the first variant's dialing code and flag are shown; on failure the
     * list stays null, and the form can't be submitted.
     */
    private void updateVarients() {
        // load the supported varients
        relProgress.setVisibility(View.VISIBLE);
        new UpdateSupportedVarients(this, new UpdateSupportedVarients.UpdateFinishedCallback() {
            @Override
            public void updateFinished(boolean result) {
                relProgress.setVisibility(View.GONE);
                if(result) {
                    // set default country:
                    supportedVarientsArray = SupportedVarient.parseSupportedVarients(ActivationActivity.this);

                    phoneCode.setText(supportedVarientsArray.get(selectedCountryIndex).getDialingCode());
                    String flagResourceName = ("flag_" + supportedVarientsArray.get(selectedCountryIndex).getCountryCode()).toLowerCase(Locale.US);
                    int resId = getResources().getIdentifier(flagResourceName, "drawable", getPackageName());
                    if (resId > 0) {
                        countryIcon.setImageResource(resId);
                    } else {
                        countryIcon.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }).execute();
    }

    /**
     * Normalises the typed digits into international form using the selected dialing code. With
     * code "+44": "447700900123" already starts with the code digits and becomes "+447700900123";
     * "07700900123" drops the leading 0 to become "+447700900123"; "7700900123" simply gets the
     * code prepended.
     */
    private String getPhoneNumber() {
        String phoneNumber = this.phoneNumber.getText().toString();
        String country = supportedVarientsArray.get(selectedCountryIndex).getDialingCode();
        if (phoneNumber.startsWith(country.startsWith("+") ? country.replace("+","") : country)) {
            phoneNumber = "+" + phoneNumber;
        } else if (phoneNumber.startsWith("0")) {
            phoneNumber = phoneCode.getText() + phoneNumber.substring(1);
        } else {
            phoneNumber = phoneCode.getText() + phoneNumber;
        }

        return phoneNumber;
    }

    /**
     * Clears the static reference before finishing, so getInstance returns null straight away and
     * not only after onDestroy.
     */
    public void finishActivity() {
        instance = null;
        finish();
    }
}
