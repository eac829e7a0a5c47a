/*
 * Shared base for the app's screens: it registers a receiver that finishes the activity when a
 * clear-stack broadcast arrives and one that notifies the application when the user unlocks the
 * device, and unregisters both on destroy. startActivity calls made while the activity is not
 * resumed are held and replayed in onResume. At most one dialog fragment, under the tag "dialog",
 * is shown through showDialog and dismissDialog. setActionBar stores the title and help ids that
 * startHelp later uses to open the support screen.
 */
package main.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import main.CallingCardApplication;
import main.ConnectivityTester;
import main.FontUtils;
import main.R;
import main.Settings;
import main.tasks.LoginTask;
import main.tasks.SendDebugLogTask;

public abstract class BaseActivity extends AppCompatActivity {

    public static final String CLEAR_STACK_ACTION = "com.wavecrest.ryanair.CLEAR_STACK";
    private Finisher receiver;
    private BroadcastReceiver userPresentReceiver;
    public static  final int GET_RESULT = 1;

    /**
     * Holds only the latest intent requested while not resumed; an earlier one is overwritten.
     */
    Intent queuedIntent;
    int titleId;
    int helpMessageId;
    private boolean activityHasFoucs = false;
    /**
     * Menu id that subclasses add and that onOptionsItemSelected routes to startHelp.
     */
    final int HELP_MENU_ID = 9999;
    boolean hideHelpScreenStatusBar = false;

    @Override
    protected void onCreate(Bundle aSavedInstanceState) {
        super.onCreate(aSavedInstanceState);
        receiver  = new Finisher();
        registerReceiver(receiver, new IntentFilter(CLEAR_STACK_ACTION));
        userPresentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                CallingCardApplication.from(BaseActivity.this).starting(BaseActivity.this);
            }
        };
        registerReceiver(userPresentReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));

        // MainActivity may not exist yet, so its instance is checked for null first.
        if (MainActivity.getInstance() != null)
            MainActivity.getInstance().unsetNeedsToMakeLogin();
        SendDebugLogTask.execute("Activity created: " + getClass().getName());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        FontUtils.setFonts(this);
    }

    // Intents started while the activity is not resumed are queued until onResume
    @Override
    public void startActivity(Intent intent) {
        // The flag is true only between the end of onResume and onPause, so calls from onCreate or
        // onStart are deferred.
        if(activityHasFoucs) {
            super.startActivity(intent);
        } else {
            queuedIntent = intent;
        }
    }

    protected void onStarting(){
        CallingCardApplication.from(this).starting(this);
    }

    @Override
    protected void onResume(){
        // Removes any tagged dialog left from before the pause before the screen comes back.
        dismissDialog();
        super.onResume();
        onStarting();
        if(queuedIntent != null) {
            // Calls the superclass directly because activityHasFoucs is still false here and this
            // class's override would queue the intent again.
            super.startActivity(queuedIntent);
            queuedIntent = null;
        }
        activityHasFoucs = true;
    }

    @Override
    protected void onPause(){
        super.onPause();
        activityHasFoucs = false;

        // Only when cancel reports true is the dialog removed and a login forced on the next
        // start.
        if(ConnectivityTester.cancel()){
            dismissDialog();
            CallingCardApplication.from(this).forceLoginOnNextStart();
        }
    }

    @Override
    protected void onDestroy(){
        SendDebugLogTask.execute("Activity destroyed: " + getClass().getName());

        super.onDestroy();

        unregisterReceiver(receiver);
        unregisterReceiver(userPresentReceiver);

        // Recorded after both receivers are unregistered.
        CallingCardApplication.from(this).setLastActivity(this);
    }

    /**
     * Registered for CLEAR_STACK_ACTION by every instance, so one broadcast finishes all live
     * screens of this base type.
     */
    private class Finisher extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home: {
                finish();

                return true;
            }
            case HELP_MENU_ID: {
                startHelp();
                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    protected void setActionBar(int aTitleId, int aHelpMessageId, boolean aShowHomeUpEnabled, int aLogoId){

        boolean logoIsSet = false;
        titleId = aTitleId;
        helpMessageId = aHelpMessageId;
        ActionBar ab = getSupportActionBar();

        if(aLogoId != -1) {
            ab.setIcon(aLogoId);
            logoIsSet = true;
        } else {
            ab.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        }

        // Either no title id (-1) or a logo blanks the title text.
        if(aTitleId == -1 || logoIsSet)
            ab.setTitle("");
        else
            ab.setTitle(getString(aTitleId));

        ab.setHomeButtonEnabled(true);

        if(aShowHomeUpEnabled)
            ab.setDisplayHomeAsUpEnabled(true);
        else
            ab.setDisplayHomeAsUpEnabled(false);

        ab.setHomeAsUpIndicator(R.drawable.arrow_left);
    }

    @SuppressLint("InflateParams")
    protected void setActionBar(String aTitle, int aHelpMessageId, boolean aShowHomeUpEnabled, int aLogoId){

        boolean logoIsSet = false;
        // With no title id, startHelp falls back to the generic help title.
        titleId = -1;
        helpMessageId = aHelpMessageId;
        ActionBar ab = getSupportActionBar();
        View v = getLayoutInflater().inflate(R.layout.custom_actionbar, null);
        TextView tv = (TextView)v.findViewById(R.id.title);
        ImageView iv = (ImageView)v.findViewById(R.id.drawerIcon);
        iv.setVisibility(View.INVISIBLE);
        ab.setCustomView(v);
        // Only the custom view is displayed, so the title comes from its TextView instead of the
        // action bar's own title.
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        if(aLogoId != -1) {
            ab.setIcon(aLogoId);
            logoIsSet = true;
        } else {
            ab.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        }

        if(aTitle == null || logoIsSet)
            tv.setText("");
        else
            tv.setText(aTitle);

        ab.setHomeButtonEnabled(true);

        if(aShowHomeUpEnabled)
            ab.setDisplayHomeAsUpEnabled(true);
        else
            ab.setDisplayHomeAsUpEnabled(false);
    }

    public void onNetworkAvailable(){
        // Without a registered card nothing happens; otherwise a silent login is started with a
        // delay of 1000.
        if (!Settings.hasCardRegistered())
            return;

        else {
            LoginTask loginTask = new LoginTask(this);
            loginTask.setDelay(1000);
            loginTask.setSilent();
            loginTask.execute();
        }
    }

    public void dismissDialog() {
        // Skipped while finishing, so no fragment transaction is started on a closing activity.
        if (isFinishing())
            return;

        DialogFragment f = (DialogFragment)getSupportFragmentManager().findFragmentByTag("dialog");

        if(f != null) {
            // commitAllowingStateLoss lets removal go through even after the activity's state has
            // been saved.
            getSupportFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
        }
    }

    public void showDialog(DialogFragment dialog) {
        // Removes the current tagged dialog first, so the new one replaces it under the same tag.
        dismissDialog();

        getSupportFragmentManager().beginTransaction().add(dialog, "dialog").commitAllowingStateLoss();
    }

    public void clearStack(){
        // Includes the sender, whose own Finisher also receives it.
        sendBroadcast(new Intent(CLEAR_STACK_ACTION));
    }

    protected void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    protected void startHelp() {
        // Goes through this class's startActivity, so it is queued if the activity is not resumed.
        startActivity(new CustomerSupportActivity.IntentBuilder(this)
                .withTitle(getString(titleId != -1 ? titleId : R.string.help))
                .withMessage(helpMessageId).hideStatusBar(hideHelpScreenStatusBar).build());
    }

    protected void hideHelpScreenStatusBar() {
        hideHelpScreenStatusBar = true;
    }
}
