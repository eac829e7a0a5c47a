/*
 * Lets the user enter a promo code and redeem it. onCreate sets the login-for-balance-update flag
 * and ties the field's back handling to this screen. onSubmitPromoCode takes a View so it can act
 * as a click handler; it reads the field and runs RedeemPromoCodeTask only for non-empty text. The
 * screen slides up on each resume and slides down when back is pressed.
 */
package main.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import main.R;
import main.Settings;
import main.tasks.RedeemPromoCodeTask;
import main.widgets.ClearableEditText;

public class RedeemPromoCodeActivity extends BaseActivity {

    ClearableEditText promoCodeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.redeem);
        promoCodeText = (ClearableEditText) findViewById(R.id.promo_code_field);
        promoCodeText.setActivityToCloseOnBackPress(this);

        setActionBar(R.string.redeem, 0, true,-1);

        Settings.setLoginForBalanceUpdate(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, not just the first display, so the slide-up plays again
        // whenever the screen returns.
        overridePendingTransition(R.anim.slideup, R.anim.nothing);
    }

    public void onSubmitPromoCode(View view) {
        String promoCode = promoCodeText.getText().toString();

        // Empty input does nothing; no task starts and no message is shown.
        if (!TextUtils.isEmpty(promoCode)) {
            RedeemPromoCodeTask redeemPromoCodeTask = new RedeemPromoCodeTask(this, promoCode);
            redeemPromoCodeTask.execute();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // The exit animation is set right after finish, so closing slides down.
        overridePendingTransition(0, R.anim.slidedown);
    }
}
