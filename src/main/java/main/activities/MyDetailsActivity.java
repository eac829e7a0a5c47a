/*
 * Shows and edits the user's account details: phone number, account number, an optional email, the
 * preferred call type and a marketing opt-in switch. onCreate builds the email bottom sheet, the
 * custom action bar and the views, then starts GetUserSettings, whose reply sets the opt-in switch
 * through setPushEnabled. A user change to that switch goes through storeUserData, which fetches
 * the settings again on success or flips the switch back on failure. The three call-type switches
 * stay mutually exclusive through listeners that share selectedCallType and write it to Settings.
 * Saving an email stores it locally, then re-registers in the background to refresh the stored PAN
 * and registration id.
 */
package main.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

import main.API;
import main.APIResult;
import main.CallingCardApplication;
import main.Constants;
import main.R;
import main.Settings;
import main.objects.PaymentResponse;
import main.tasks.SendPinTask;
import main.tasks.StoreUserSettingsTask;
import main.utils.UserSettingsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDetailsActivity extends BaseActivity {

    /**
     * Opt-in switch; it has no change listener until setPushEnabled first runs.
     */
    private Switch pushSwitch;
    /**
     * Spinner shown in place of pushSwitch while a settings request is in flight.
     */
    private ImageView pushSwitchLoading;
    private BottomSheetBehavior bottomSheetBehavior;
    private LinearLayout bottomSheetEditEmail;
    /**
     * Shadow under the custom action bar, visible only while the email sheet is open; it is
     * assigned in setActionBar, which must run before the sheet can be opened.
     */
    private View actionBarShadow;
    private EditText bottomSheetEnterEmailEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_details_activity);

        setUpBottomSheet();

        setActionBar();

        // initView assigns pushSwitch, which the GetUserSettings callbacks use, so it has to run
        // before getUserSettings.
        initView();

        getUserSettings();
    }

    protected void setActionBar() {
        getSupportActionBar();
        View customView = getLayoutInflater().inflate(R.layout.custom_actionbar_settings,null);

        // Any failure while configuring the bar, such as a missing action bar or a parent that is
        // not a Toolbar, is swallowed; the back button and shadow lookups below still run because
        // they sit outside the try.
        try {
            getSupportActionBar().setShowHideAnimationEnabled(false);
            getSupportActionBar().show();

            ActionBar actionBar = getSupportActionBar();
            actionBar.setElevation(0);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            // Zeroing the parent Toolbar's content insets on the next line removes its default
            // start inset, so the custom view spans the full width.
            actionBar.setCustomView(customView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
            ((Toolbar)customView.getParent()).setContentInsetsAbsolute(0,0);
        }
        catch (Exception e){
        }

        customView.findViewById(R.id.btn_back).setOnClickListener(v -> onBackPressed());
        actionBarShadow = customView.findViewById(R.id.view_ab_shadow);
    }

    private void setUpBottomSheet(){
        bottomSheetEditEmail = findViewById(R.id.bottom_sheet_email);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetEditEmail);
        // Peek height 0 plus hideable means the collapsed sheet sits fully off-screen; dragging is
        // off, so only showEditEmail and hideEditEmail move it.
        bottomSheetBehavior.setPeekHeight(0);
        bottomSheetBehavior.setDraggable(false);
        bottomSheetBehavior.setHideable(true);

        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the expanded sheet and its
        // email field stay above the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        bottomSheetEnterEmailEditText = bottomSheetEditEmail.findViewById(R.id.et_email);

        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Collapsed is the state hideEditEmail sets, so the keyboard closes whenever the
                // sheet is dismissed, by cancel or by confirm.
                if(newState == BottomSheetBehavior.STATE_COLLAPSED){
                    hideKeyboardHere();
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });

        bottomSheetEditEmail.findViewById(R.id.btn_edit_email_cancel).setOnClickListener(view -> hideEditEmail());
        bottomSheetEditEmail.findViewById(R.id.btn_edit_email_confirm).setOnClickListener(view -> confirmEditEmail());
    }

    /**
     * An AsyncTask can run only once, so each refresh, including the one after storeUserData
     * succeeds, needs a new GetUserSettings.
     */
    private void getUserSettings(){
        GetUserSettings getUserSettings = new GetUserSettings();
        getUserSettings.execute();
    }

    TextView emailTextView;
    /**
     * Index of the chosen call type: 0 for the PSTN switch, 1 for Wi-Fi, 2 for data; the
     * makeToggles listeners read and update it and saveSettings converts it with CallType.fromInt.
     */
    int selectedCallType = 0;
    private void initView(){
        makeToggles();

        pushSwitchLoading = findViewById(R.id.push_switch_loading);

        AnimationDrawable loadingAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.loading_small_animation);
        pushSwitchLoading.setImageDrawable(loadingAnimation);
        loadingAnimation.start();
        // pushSwitch is still null at this point, so this call only hides the spinner; the null
        // check in showLoadingPushNotifs allows that.
        showLoadingPushNotifs(false);
        findViewById(R.id.layout_email).setVisibility(Settings.askForUserEmail()?View.VISIBLE:View.GONE);

        this.changeMobileNumber = findViewById(R.id.changeMobileNumber);
        changeMobileNumber.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MyDetailsActivity.this);
                builder.setMessage(getString(R.string.remove_existing_card));
                builder.setPositiveButton(getString(R.string.enter_setup), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Clearing the registration and starting ActivationActivity restarts
                        // setup; MainActivity, reached through its static instance, is finished
                        // too, so neither screen stays on the back stack.
                        Settings.clearRegistration(true);
                        startActivity(new Intent(MyDetailsActivity.this, ActivationActivity.class));
                        finish();
                        if(MainActivity.getInstance() != null){
                            MainActivity.getInstance().finish();
                        }
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.show();
            }
        });

        sendMyPin = findViewById(R.id.sendPinButton);
        sendMyPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task receives this activity as its context along with the stored CLI, PAN
                // and registration id.
                SendPinTask sendPinTask = new SendPinTask(MyDetailsActivity.this, Settings.getCLI(), Settings.getPAN(), Settings.getRegistrationId());
                sendPinTask.execute();
            }
        });

        phoneNumber =  findViewById(R.id.phone_number);
        phoneNumber.setText(Settings.getCLI());

        accountNumber = findViewById(R.id.account_number);
        accountNumber.setText(Settings.getNonformattedAccount());

        pushLayout = findViewById(R.id.pushLayout);
        pushSwitch = findViewById(R.id.pushSwitch);

        editEmailButton = findViewById(R.id.btn_edit_email);
        emailTextView = findViewById(R.id.txt_email);
        editEmailButton.setOnClickListener(view -> showEditEmail());
        // A null address shows the placeholder; an address saved as an empty string shows as
        // blank.
        emailTextView.setText(Settings.getEmailAddress() == null ? "No email provided" : Settings.getEmailAddress());
    }

    private boolean isEmail(String email){
        if(email != null && email.isEmpty()){
            return true;
        }
        return Pattern.matches("^[\\w-\\.]+@([\\w-]+\\.)+[\\w-]{2,4}$", email);
    }

    private void confirmEditEmail(){
        // On an invalid entry the error shows on the field and the sheet stays open.
        if(!isEmail(bottomSheetEnterEmailEditText.getText().toString())){
            bottomSheetEnterEmailEditText.setError("Please enter a valid email address");
            return;
        }

        // The address is stored and shown before the network call, so the local change stands even
        // if that call fails.
        Settings.setEmailAddress(bottomSheetEnterEmailEditText.getText().toString());
        emailTextView.setText(Settings.getEmailAddress() == null ? "No email provided" : Settings.getEmailAddress());
        hideEditEmail();

        Single.fromCallable(() ->
                API.registerCLIVerified(Settings.getCLI(),
                        Settings.getPAN(),
                        CallingCardApplication.getSavedHandsetId(),
                        CallingCardApplication.appVersion()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((response, throwable) -> {
                    // A thrown error or any response code other than success leaves the stored PAN
                    // and registration id unchanged, with no message to the user.
                    if (throwable != null || APIResult.respCode(response) != Constants.API_RESPONSE_CODE_SUCCESS) return;
                    String pan = APIResult.pan(response);
                    String registrationId = APIResult.registrationId(response);
                    Settings.setPAN(pan);
                    Settings.setRegistrationId(registrationId);
                });
    }

    ImageButton editEmailButton;
    /**
     * Prefills the field with the stored address, or empty when there is none, and shows both
     * shadows behind the sheet.
     */
    private void showEditEmail(){
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        findViewById(R.id.view_shadow).setVisibility(View.VISIBLE);
        actionBarShadow.setVisibility(View.VISIBLE);
        bottomSheetEnterEmailEditText.setText(Settings.getEmailAddress() == null ? "" : Settings.getEmailAddress());
    }

    private void hideEditEmail(){
        // Clearing the validation error keeps it from showing again the next time the sheet opens.
        bottomSheetEnterEmailEditText.setError(null);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        findViewById(R.id.view_shadow).setVisibility(View.GONE);
        actionBarShadow.setVisibility(View.GONE);
    }

    private void hideKeyboardHere(){
        InputMethodManager imm = (InputMethodManager)   this.getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = this.getCurrentFocus();
        // When nothing has focus, a new View supplies the window token.
        if(v==null) v = new View(this);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private Button changeMobileNumber, sendMyPin;
    private RelativeLayout pushLayout;
    private TextView accountNumber;
    private TextView phoneNumber;
    private Switch togglePstn, toggleWifi, toggleData;

    /**
     * Looks up the three call-type switches and wires listeners that keep them mutually exclusive.
     * Each listener re-checks its own switch when it is already the selected type, so the selected
     * switch cannot be turned off directly. Checking another switch records its index and unchecks
     * the other two, which fires their listeners; they see a different index and only save.
     * Example: with PSTN (0) selected, turning Wi-Fi on sets the index to 1 and unchecks PSTN,
     * whose listener then finds 1 and just saves.
     */
    private void makeToggles(){
        togglePstn = findViewById(R.id.toggle_pstn);
        toggleWifi = findViewById(R.id.toggle_wifi);
        toggleData = findViewById(R.id.toggle_data);

        togglePstn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (selectedCallType == 0) {
                    togglePstn.setChecked(true);
                }else if(b){
                    selectedCallType = 0;
                    toggleWifi.setChecked(false);
                    toggleData.setChecked(false);
                }
                // saveSettings runs on every change, cascaded ones included, so one tap can write
                // the same value several times.
                saveSettings();
            }
        });

        toggleWifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (selectedCallType == 1) {
                    toggleWifi.setChecked(true);
                }else if(b){
                    selectedCallType = 1;
                    togglePstn.setChecked(false);
                    toggleData.setChecked(false);
                }
                saveSettings();
            }
        });

        toggleData.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (selectedCallType == 2) {
                    toggleData.setChecked(true);
                }else if(b){
                    selectedCallType = 2;
                    togglePstn.setChecked(false);
                    toggleWifi.setChecked(false);
                }
                saveSettings();
            }
        });

        // Rows for call types the account cannot use are hidden; their switches still exist and
        // keep their listeners.
        findViewById(R.id.rel_local_call).setVisibility(Settings.canDoPSTN()?View.VISIBLE:View.GONE);
        findViewById(R.id.rel_wifi_call).setVisibility(Settings.canDoVOIP()?View.VISIBLE:View.GONE);
        findViewById(R.id.rel_data_call).setVisibility(Settings.canDoDATA()?View.VISIBLE:View.GONE);
    }

    private void saveSettings(){
        Settings.setPreferedCallType(Settings.CallType.fromInt(selectedCallType));
    }

    /**
     * Fetches the user settings in the background and sets the opt-in switch from the reply; the
     * spinner shows from onPreExecute until setPushEnabled hides it.
     */
    public class GetUserSettings extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            showLoadingPushNotifs(true);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject object = null;
            try {
                // Only a TimeoutException is caught, and it returns null, taking the same path as
                // a missing reply.
                object = API.getUserSettingsV2(Settings.getRegistrationId(), Settings.getCLI(), CallingCardApplication.appVersion());

            } catch (TimeoutException e) {
                e.printStackTrace();
                return null;
            }
            return object;
        }

        @Override
        protected void onPostExecute(JSONObject object) {
            // On timeout, a missing reply or a failed response, the switch keeps its state and the spinner is hidden.
            if (object == null) {
                setPushEnabled(pushSwitch.isChecked());
                return;
            }
            try {
                // On success the opt-in value is read from key "1" of the UserSettings object and
                // wrapped as a MarketingOptIn setting; only exactly 1 checks the switch, so 0 or
                // any other number unchecks it.
                if (object.getInt("RespCode") == PaymentResponse.SUCCESS) {
                        object = object.getJSONObject("UserSettings");
                        UserSettingsUtil.UserSetting setting = new UserSettingsUtil.UserSetting(
                                UserSettingsUtil.USE.MarketingOptIn,
                                object.getInt("1"));
                    setPushEnabled(setting.val == 1);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A missing UserSettings object or key throws JSONException and also ends here.
            setPushEnabled(pushSwitch.isChecked());
        }
    }

    //Show or hide loading animation for switch
    private void showLoadingPushNotifs(boolean show){
        if(pushSwitchLoading != null) pushSwitchLoading.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        if(pushSwitch != null) {
            // jumpDrawablesToCurrentState skips the thumb's transition so the switch appears
            // straight in its current position; INVISIBLE rather than GONE keeps the layout space,
            // so the spinner and switch swap in place.
            pushSwitch.jumpDrawablesToCurrentState();
            pushSwitch.setVisibility(!show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Sends the opt-in value to the server; on success the settings are fetched again, so the
     * switch ends up showing the server's value.
     */
    private void storeUserData(int val){
        UserSettingsUtil.UserSetting setting = new UserSettingsUtil.UserSetting(
                UserSettingsUtil.USE.MarketingOptIn,
                val);

        StoreUserSettingsTask storeUserSettings = new StoreUserSettingsTask(UserSettingsUtil.settingsToJObj(setting, getApplication()));
        storeUserSettings.setUserDataCallback(new StoreUserSettingsTask.StoreUserDataCallback() {
            @Override
            public void onDone(JSONObject object) {
                try {
                    if (object != null && object.getInt("RespCode") == PaymentResponse.SUCCESS) {
                        getUserSettings();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached on a null reply, a non-success code or a parse error. The switch has
                // already moved, so inverting its current state undoes the user's change: turning
                // it on, then a failed store of 1, calls setPushEnabled(false).
                setPushEnabled(!pushSwitch.isChecked());
            }
        });
        storeUserSettings.execute();
    }

    @Override
    public void onResume() {
        super.onResume();

        //set current auto-call toggle settings
        if (Settings.getPreferedCallType() == Settings.CallType.PSTN) {
            // Setting the switches fires the makeToggles listeners, which update selectedCallType
            // and save the same preference back; a stored type other than these three leaves the
            // switches as they are.
            togglePstn.setChecked(true);
            toggleWifi.setChecked(false);
            toggleData.setChecked(false);
        }

        if (Settings.getPreferedCallType() == Settings.CallType.WIFI) {
            togglePstn.setChecked(false);
            toggleWifi.setChecked(true);
            toggleData.setChecked(false);
        }

        if (Settings.getPreferedCallType() == Settings.CallType.DATA) {
            togglePstn.setChecked(false);
            toggleWifi.setChecked(false);
            toggleData.setChecked(true);
        }
    }

    /**
     * Changes the switch without a server write: the listener is detached, the state set, then a
     * listener reattached that shows the spinner and stores 1 when checked or 0 when unchecked.
     * The final call hides the spinner, ending each load or store cycle.
     */
    private void setPushEnabled(boolean flag){
        pushSwitch.setOnCheckedChangeListener(null);
        pushSwitch.setChecked(flag);
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                showLoadingPushNotifs(true);
                if (!pushSwitch.isChecked()) {
                    storeUserData(0);
                } else {
                    storeUserData(1);
                }
            }
        });
        showLoadingPushNotifs(false);
    }
}
