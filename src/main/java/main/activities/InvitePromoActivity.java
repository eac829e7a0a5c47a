/*
 * Shows a referral offer with an opt-in toggle before contact selection. The activity registers
 * itself as the click listener for both the continue button and the opt-in row. Tapping the row
 * flips isOptInChecked and redraws the tick. Continue stores the flag in Settings and moves on to
 * SelectMultiplePhoneNumsActivity.
 */
package main.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import main.R;
import main.Settings;
import main.widgets.CallingCardTextView;

public class InvitePromoActivity extends BaseActivity implements View.OnClickListener {

    private Button continueButton;
    private LinearLayout optInLayout;
    private ImageView optInValue;
    /**
     * Starts unchecked each time the screen is created, and is saved only when continue is tapped.
     */
    private boolean isOptInChecked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.invite_promo_activity);

        setActionBar(R.string.invite_friends_earn_credit, 0, true, -1);

        findUI();
        setListeners();

        ((CallingCardTextView) findViewById(R.id.referalOfferText)).setText(Settings.getReferralOfferText());
    }

    private void findUI() {
        continueButton = (Button) findViewById(R.id.continueButton);
        optInLayout = (LinearLayout) findViewById(R.id.dontShowLayout);
        optInValue = (ImageView) findViewById(R.id.optInValue);
    }

    private void setListeners() {
        continueButton.setOnClickListener(this);
        optInLayout.setOnClickListener(this);
    }

    //so its visible checked or unchecked e.g. empty checkbox, or tick / checkbox
    private void changeOptInDrawable() {
        if (isOptInChecked) {
            optInValue.setImageDrawable(getResources().getDrawable(R.drawable.opt_in_checked));
        } else {
            optInValue.setImageDrawable(getResources().getDrawable(R.drawable.opt_in_unchecked));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.continueButton:
                Intent intent = new Intent(InvitePromoActivity.this, SelectMultiplePhoneNumsActivity.class);
                // A contact passed into this screen is forwarded, so the selection screen receives
                // it too.
                if (getIntent().getStringExtra("preSelectedContact") != null)
                    intent.putExtra("preSelectedContact", getIntent().getStringExtra("preSelectedContact"));

                Settings.setEarnCreditMarketingOptIn(isOptInChecked);

                startActivity(intent);
                // Finishing removes this screen from the back stack, so it is not shown again on
                // back from the selection screen.
                finish();
                break;
            case R.id.dontShowLayout:
                // Each tap on the row toggles the flag, and the icon follows through
                // changeOptInDrawable.
                isOptInChecked = !isOptInChecked;
                changeOptInDrawable();
                break;
        }
    }
}
