/*
 * Shows a marketing opt-in screen and records the user's answer. onCreate clears the
 * send-promotions setting, disables both buttons and runs ObtainPromoCreditTask. That task's
 * callback hides the progress bar, re-enables the buttons and picks the opt-in text by whether
 * credit was obtained. Either button sets the marketing opt-in flag and passes the choice to
 * storeUserData, which sends it as a MarketingOptIn user setting through StoreUserSettingsTask and
 * finishes when the task answers. initView must run before the task starts, because the callback
 * uses the view fields it fills.
 */
package main.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import main.R;
import main.Settings;
import main.tasks.ObtainPromoCreditTask;
import main.tasks.StoreUserSettingsTask;
import main.utils.UserSettingsUtil;

import org.json.JSONObject;

public class PushNotificationsActivity extends BaseActivity implements View.OnClickListener {

	private ProgressBar progress;
	Button btnConfirm, btnReject;
    TextView txtMarketingOptin;

	/**
	 * Launches this screen from the given context with a plain intent that carries no extras.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, PushNotificationsActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_push_notifications);
	    setActionBar(R.string.contact_permission, R.string.contact_permission,false,-1);
	    initView();
	    // Promotions are switched off before any choice is made, so the flag stays false unless
	    // something else sets it later.
	    Settings.setSendPromotions(false);
        progress.setVisibility(View.VISIBLE);
        // Both buttons stay disabled until the credit lookup answers; the callback re-enables them
        // whether or not it succeeded.
        btnConfirm.setEnabled(false);
        btnReject.setEnabled(false);
        ObtainPromoCreditTask promoCreditTask = new ObtainPromoCreditTask(this,
                new ObtainPromoCreditTask.ObtainPromoCreditTaskCallback() {
                    @Override
                    public void gotCredit(boolean success, String creditValue) {
                        if (success) {
                            try {
                                Float.parseFloat(creditValue);
                            } catch (Exception e) {
                                // do nothing
                            }
                        }
                        progress.setVisibility(View.GONE);
                     btnConfirm.setEnabled(true);
                     btnReject.setEnabled(true);
                     Resources resources = getResources();
                     // success true shows the got-credit text and false shows the not-credit text,
                     // so a failed lookup still leaves the screen usable.
                     txtMarketingOptin.setText(success ? resources.getString(R.string.txt_marketing_got_credit)
                             :resources.getString(R.string.txt_marketing_not_credit));
                    }
                });

        promoCreditTask.execute();
	}

	private void initView() {
		progress = (ProgressBar) findViewById(R.id.progress);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnReject = (Button) findViewById(R.id.btnReject);
        txtMarketingOptin = (TextView) findViewById(R.id.txt_marketing_optin);
        btnConfirm.setOnClickListener(this);
        btnReject.setOnClickListener(this);
	}
	
	private void storeUserData(boolean wantsMarketing) {
		
		progress.setVisibility(View.VISIBLE);
		
		// The choice is encoded as 1 for opt-in and 0 for opt-out in the MarketingOptIn setting.
		UserSettingsUtil.UserSetting setting = new UserSettingsUtil.UserSetting(UserSettingsUtil.USE.MarketingOptIn, (wantsMarketing ? 1 : 0));
		StoreUserSettingsTask task = new StoreUserSettingsTask(UserSettingsUtil.settingsToJObj(setting, getApplication()));

		task.setUserDataCallback(new StoreUserSettingsTask.StoreUserDataCallback() {
			@Override
			public void onDone(JSONObject response) {
				progress.setVisibility(View.GONE);
				// On the confirm path the screen closes only after the store task has answered,
				// with the progress bar hidden first.
				finish();
			}
		});
		task.execute();
	}

	@Override
	public void onClick(View v) {
		// The opt-in flag is set to true before the id is checked, so it is set for either button.
		Settings.setMarketingOptIn(true);
		int id = v.getId();
		if (id == R.id.btnConfirm) {
			storeUserData(true);
		} else if (id == R.id.btnReject) {
			storeUserData(false);
			// The reject path finishes at once without waiting for the task, and the task callback
			// calls finish again when it answers.
			finish();
		}

	}
}
