/*
 * Claims a voucher: a code of exactly 10 characters is checked on the device and then sent by a
 * background claim task. Tapping the outer layout, Cancel or Back closes the screen, with slide-up
 * and slide-down animations.
 */
package main.activities;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import main.MessageBox;
import main.R;
import main.Settings;
import main.tasks.ClaimVoucherCodeTask;
import main.widgets.CallingCardTextView;

public class VoucherTopupActivity extends BaseActivity {
    /**
     * Exact length required before submitting; any other length shows an error box instead.
     */
    final int VOUCHER_CODE_LENGTH = 10;
    Button addPromoCode;
    EditText voucherCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_topup);
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_left);
        voucherCode = (EditText) findViewById(R.id.voucherCode);
        voucherCode.setText("");
        findViewById(R.id.rel_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        CallingCardTextView info = (CallingCardTextView) findViewById(R.id.info);
        // The ${app_name} placeholder in the layout text is filled with the app name at runtime.
        info.setText(info.getText().toString().replace("${app_name}", getResources().getString(R.string.app_name)));
        addPromoCode = (Button) findViewById(R.id.addPromoCode);
        addPromoCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (voucherCode.getText().toString().length() != VOUCHER_CODE_LENGTH) {
                    new MessageBox(VoucherTopupActivity.this).withMessage(null, R.string.invalid_code_default_error_message).show();
                    return;
                }
                submitVoucherCode();
            }
        });

        Settings.setLoginForBalanceUpdate(true);
        // Portrait is locked on every Android version except 8.0 (API 26).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.slideup, R.anim.nothing);
    }

    public void submitVoucherCode() {
        String voucherCodeString = voucherCode.getText().toString();
        // submitVoucherCode is public, so this empty check also covers calls that skip the click
        // handler's length test.
        if (!TextUtils.isEmpty(voucherCodeString)) {
            new ClaimVoucherCodeTask(this, voucherCodeString).execute();
        }
    }

    @Override
    public void onBackPressed() {
        finish();

        // The exit animation is set after finish so the screen slides down instead of using the
        // default transition.
        overridePendingTransition(0, R.anim.slidedown);
    }
}
