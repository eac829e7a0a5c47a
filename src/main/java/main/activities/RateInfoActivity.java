/*
 * Shows the rate details for one destination and its child destinations. onCreate reads the rateId
 * extra, loads that row with RateUtils.fetchRateRow and fills the name, main rate row, promotion
 * box, dialing code and flag. It then uses the row's country code to load child destinations and
 * adds one RateRowPlanet for each. If no row is found, countryCode stays empty and the empty code
 * is still passed to the child query. Rates go through formatCurrency. The disclaimer opens the
 * terms page in BrowserActivity, and a custom action bar gives a back button that finishes the
 * screen.
 */
package main.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import java.text.DecimalFormat;
import java.util.Locale;

import main.R;
import main.Settings;
import main.utils.RateUtils;
import main.utils.Utils;
import main.widgets.CallingCardTextView;
import main.widgets.RateRowPlanet;

public class RateInfoActivity extends BaseActivity {

    private double balance;
    ActionBar actionBar;
    ImageButton btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rate_info);

        setCustomRatesActionBar();
        balance = Settings.getBalanceDouble();
        String countryCode = "";
       // A missing extra gives rateId 0, which is still passed to the lookup.
       long rateId =  getIntent().getLongExtra("rateId", 0);
        LinearLayout rateRowHolder = (LinearLayout) findViewById(R.id.rateRowHolder);
        
        Cursor c = RateUtils.fetchRateRow(this, rateId);
        
        // An empty cursor makes moveToFirst false, leaving every view at its layout default; only
        // the first row is read.
        if (c != null && c.moveToFirst()) {
        	String destinationText = c.getString(c.getColumnIndex("destination"));
        	String rateText = c.getString(c.getColumnIndex("rate"));
        	
            // Assign destination name
            CallingCardTextView destinationName = (CallingCardTextView) findViewById(R.id.destination_name);
            destinationName.setText(destinationText);

            // Assign rate info
            RateRowPlanet rrRow = (RateRowPlanet) findViewById(R.id.mainRateRow);
            rrRow.showSeparator(false);
            rrRow.setTitleText(destinationText);
            rrRow.setRateText(getString(R.string.rate_per_min, formatCurrency(rateText)));
            rrRow.setMinsText(Utils.rateToTime(rateText));
        	
            String rateType = c.getString(c.getColumnIndex("rate_type"));
            // A null rate type, or the one named type, hides the promotion box; any other type
            // shows the row's description and sets the icon from getRateTypeIcon.
            if(rateType == null || "Tesco Zone".equals(rateType)) {
            	findViewById(R.id.promotion_box).setVisibility(View.GONE);
            } else {
            	// Extra Info
            	TextView promotionText = (TextView) findViewById(R.id.promotion_text);
            	promotionText.setText(c.getString(c.getColumnIndex("description")));
            	
            	ImageView rateIcon = (ImageView) findViewById(R.id.rate_icon);
            	rateIcon.setImageResource(getRateTypeIcon(rateType));
            }
            
            countryCode = c.getString(c.getColumnIndex("country_code"));

            TextView dialingCode = (TextView) findViewById(R.id.dialing_code);
            dialingCode.setText("(" + c.getString(c.getColumnIndex("dialling_code")) + ")");
            
            ImageView countryIcon = (ImageView) findViewById(R.id.countryIcon);
            // The flag drawable name is "flag_" plus the country code, lowercased with Locale.US
            // so device locale rules cannot change letters; for example "GB" gives "flag_gb".
            String drawableName = ("flag_" + c.getString(c.getColumnIndex("country_code"))).toLowerCase(Locale.US);
            // getIdentifier returns 0 when no drawable has that name, which hides the flag instead
            // of setting an invalid resource.
            int resID = getResources().getIdentifier(drawableName , "drawable", getPackageName());
            if (resID > 0) {
            	countryIcon.setImageResource(resID);
            } else {
            	countryIcon.setVisibility(View.GONE);
            }
            
        }
        // The first cursor is closed whether or not it had rows, before the variable is reused for
        // the child query.
        if (c != null) {
            c.close();
        }
        
        c = RateUtils.fetchChildDestinationsForRoot(this, countryCode);
        
        if (c != null && c.getCount() > 0) {
        	
        	RateRowPlanet row;
        	
        	// The do-while is safe because the count was checked above; the first row is read
        	// before moveToNext is called.
        	c.moveToFirst();
        	do {
        		row = new RateRowPlanet(getApplicationContext());
        		
        		row.setTitleText(c.getString(c.getColumnIndex("destination")));
        		String rateText = c.getString(c.getColumnIndex("rate"));
        		// Child rows show the formatted rate alone, while the main row wraps it in the
        		// per-minute string.
        		row.setRateText(formatCurrency(rateText));
        		row.setMinsText(Utils.rateToTime(rateText));
        		rateRowHolder.addView(row);
        	} while(c.moveToNext());
        	
        }
        if (c != null) {
        	c.close();
        }

        // Create link to the terms page
        TextView connection_fee = (TextView) findViewById(R.id.connection_fee);
        // Html.fromHtml turns the markup in the disclaimer string into styled text; the whole view
        // opens the terms page when tapped.
        Spanned connectionText = Html.fromHtml(getResources().getString(R.string.rate_info_disclaimer));
        connection_fee.setText(connectionText);
        connection_fee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RateInfoActivity.this, BrowserActivity.class);
                intent.putExtra("title", getString(R.string.help_terms_link));
                intent.putExtra("url", Settings.getTermsURL());
                startActivity(intent);
            }
        });

        setActionBar(R.string.rate_info, 0, true,-1);
    }

    /**
     * Disables home and up on both action bar kinds and clears the menu, so returning true leaves
     * no menu items shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Hide Menu from BaseActivity
        if (getActionBar() != null) {
            getActionBar().setHomeButtonEnabled(false);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        menu.clear();
        return true;
    }
    
    @Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// Hides the keyboard once the window is attached, so it does not stay open when the screen
		// appears.
		hideKeyboard();
	}
    
    private void setCustomRatesActionBar() {
        View v = getLayoutInflater().inflate(R.layout.custom_actionbar_rate_info, null);

        setCustomActionBar(v);
        btnBack = (ImageButton) v.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Replaces the action bar with the given view at full size and hides the home and title parts.
     * The view's parent must be a Toolbar, or the cast throws; its insets are set to zero so the
     * view spans the full width.
     */
    public void setCustomActionBar(View viewToSet) {
        actionBar = getSupportActionBar();
        actionBar.setElevation(0);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        actionBar.setCustomView(viewToSet, layout);
        final Toolbar parent = (Toolbar) viewToSet.getParent();
        parent.setContentInsetsAbsolute(0, 0);
    }

    private int getRateTypeIcon(String rateType) {
    	if(rateType == null) {
    		return 0;
    	}
    	
    	if(rateType.equals("Free Minutes")) {
    		return 0;
    	}
    	
    	if(rateType.equals("Rate Cut")) {
    		return 0;
    	}
    	
    	if(rateType.equals("Special Offer")) {
    		return 0;
    	}
    	
    	return 0;
    }
    
    private String formatCurrency(String rate) {
        double d = Double.parseDouble(rate);
        
        // Multiplies the rate by 100 and formats it with up to two decimals, adding the
        // lowest-denomination text as a quoted literal suffix. For example "0.125" gives 12.5 and
        // "0.1" gives 10 before the suffix. A non-numeric rate makes parseDouble throw.
        return new DecimalFormat("0.##'" + Settings.getVarientLowestDenomination() + "'").format(d * 100);
    }
}
