/*
 * Offers two ways forward when no account was found for a card: create a new account by running
 * RegisterCLIVerifyCardTask in new-card mode with the PAN from the intent, or hand the PAN and the
 * verification flag on to AddCardActivity and close. A static instance lets other code reach or
 * finish the current screen.
 */
package main.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import main.CallingCardApplication;
import main.R;
import main.enums.RegMode;
import main.tasks.RegisterCLIVerifyCardTask;

/**
 * Lets users decide whether they need to create a new account, or wish to
 * use an existing one.
 */
public class NoAccountFoundActivity extends BaseActivity {


    /**
     * Cleared by finishActivity, and by onDestroy only while it still points at this object, so a
     * newer instance is not dropped.
     */
    static NoAccountFoundActivity instance;
    String pan = "";
    boolean sendCLIVerificationCode=false;

    @Override
    protected void onCreate(Bundle savedStateInstance){
        super.onCreate(savedStateInstance);
        setContentView(R.layout.no_account_found_activity);

        // Defaults to true when the extra is absent; the false initializer is overwritten here.
        sendCLIVerificationCode = getIntent().getBooleanExtra("sendCLIVerificationCode", true);

        // Null when the caller sent no PAN extra; it is passed on unchanged in both paths.
        pan = getIntent().getStringExtra("PAN");
        instance = this;

        initializeView();
        setActionBar(R.string.add_a_card, R.string.help_add_a_card, true, -1);
        hideHelpScreenStatusBar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clears existing items so the help item is the only one, always shown in the bar.
        menu.clear();
        menu.add(0, HELP_MENU_ID, 1, getString(R.string.more_info)).setIcon(R.drawable.ic_action_about) .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    private void initializeView(){
        Button createNewAccountButton = findViewById(R.id.createNewAccountButton);
        createNewAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createNewAccount();
            }
        });

        TextView useExistingAccountTextView = findViewById(R.id.useExisting);
        useExistingAccountTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                useExistingAccount();
            }
        });
    }

    private void createNewAccount(){
        RegisterCLIVerifyCardTask registerCLIVerifyCardTask = new RegisterCLIVerifyCardTask(
                this,
                null,
                pan,
                CallingCardApplication.appVersion(),
                RegMode.REGISTER_MODE_NEW_CARD,
                false);
        registerCLIVerifyCardTask.execute();
    }

    private void useExistingAccount(){
        Intent intent = new Intent(NoAccountFoundActivity.this, AddCardActivity.class);
        intent.putExtra("PAN", pan);
        intent.putExtra("sendCLIVerificationCode", sendCLIVerificationCode);
        startActivity(intent);
        finish();
    }

    public static NoAccountFoundActivity getInstance() {
        return instance;
    }

    /**
     * Drops the static reference before finishing, instead of waiting for onDestroy to clear it.
     */
    public void finishActivity(){
        instance = null;
        finish();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
