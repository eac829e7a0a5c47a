/*
 * Shows an introduction screen before airtime top-up, with an icon for the user's variant currency
 * and a "show again" choice. Continue stores that choice through IMTUUtils, opens IMTUActivity
 * with the same PHONE_EXTRA_KEY value, and closes this screen. A custom action bar view replaces
 * the standard title and provides back and settings buttons.
 */
package main.imtu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import main.R;
import main.Settings;
import main.activities.BaseActivity;
import main.activities.MyDetailsActivity;
import main.databinding.ActivityIMTUDescriptionBinding;

public class IMTUDescriptionActivity extends BaseActivity {
    /**
     * Public so the layout can bind to it; it starts from IMTUUtils.hideIMTUDescription() and is
     * saved back in btnContinue.
     */
    public boolean showAgain = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_i_m_t_u_description);
        setActionBar(R.string.mobile_airtime_topup, 0, true, -1);

        showAgain = IMTUUtils.hideIMTUDescription();

        // The binding's setContentView replaces the layout set above, so binding backs the views
        // on screen.
        ActivityIMTUDescriptionBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_i_m_t_u_description);
        binding.setViewmodel(this);

        // No up arrow is shown; the custom bar's own back button is used instead.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // The default label falls through to the USD case, so any unlisted code such as "JPY" gets
        // the dollar icon.
        switch (Settings.getVarientCurrencyCode()) {
            default:
            case "USD": binding.imtuDescCurrLogo.setImageResource(R.drawable.usd_dollar_currency_icon);break;
            case "GBP": binding.imtuDescCurrLogo.setImageResource(R.drawable.pound_currency_icon);break;
            case "EUR": binding.imtuDescCurrLogo.setImageResource(R.drawable.euro_currency_icon);break;
        }


        setActionBar();
    }

    /**
     * The extra is copied as it is, and a null value tells IMTUActivity to open the search.
     * Calling finish removes this screen, so back from IMTUActivity does not return here.
     */
    public void btnContinue(){
        IMTUUtils.hideIMTUDescription(showAgain);
        Intent intent = new Intent(IMTUDescriptionActivity.this, IMTUActivity.class);
        intent.putExtra("PHONE_EXTRA_KEY", getIntent().getStringExtra("PHONE_EXTRA_KEY"));
        startActivity(intent);
        finish();
    }

    private void setActionBar(){
        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent, because setCustomView attaches it to the action bar.
        @SuppressLint("InflateParams") View v = inflater.inflate(R.layout.layout_action_bar_imtu_desc, null);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setElevation(0);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        actionBar.setCustomView(v,
                new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

        // remove the left margin inside the Toolbar so the custom view fills it
        ((Toolbar) v.getParent()).setContentInsetsAbsolute(0, 0);

        ImageButton imgButton = v.findViewById(R.id.back);
        ImageButton imgSettings = v.findViewById(R.id.settings);

        imgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        imgSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IMTUDescriptionActivity.this, MyDetailsActivity.class);
                startActivity(intent);
            }
        });
    }
}
