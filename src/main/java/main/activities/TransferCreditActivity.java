/*
 * Introduction screen for transferring credit. It has an opt-in toggle and a "contact us" link
 * that opens an email chooser addressed to the support email. "Get started" saves the opt-in
 * choice and opens TransferCreditDetailsActivity, passing on any preSelectedTransferContact extra,
 * then closes this screen.
 */
package main.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import main.R;
import main.Settings;

public class TransferCreditActivity  extends BaseActivity implements View.OnClickListener{
	private Button btnGetStarted;
	private ImageView optInValue;
	private LinearLayout optInLayout;
	/**
	 * Starts unchecked on every launch; the choice is stored in Settings only when "Get started"
	 * is pressed.
	 */
	private boolean isOptInChecked = false;
	private TextView txtClickContactUs;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer_credit);
		setActionBar(R.string.transfer_credit, R.string.transfer_credit, true, -1);
		initViews();
	}

	/**
	 * Makes the checkbox image match isOptInChecked; it is called after each toggle.
	 */
	private void changeOptInDrawable(){
		if(isOptInChecked){
			optInValue.setImageDrawable(getResources().getDrawable(R.drawable.opt_in_checked));
		}else{
			optInValue.setImageDrawable(getResources().getDrawable(R.drawable.opt_in_unchecked));
		}
	}

	private void initViews(){
		optInLayout = (LinearLayout) findViewById(R.id.dontShowLayout);
		optInValue = (ImageView) findViewById(R.id.optInValue);
		btnGetStarted = (Button) findViewById(R.id.btnGetStarted);
		txtClickContactUs=(TextView)findViewById(R.id.txt_tip_contact_us);

		setUpContactUs();

		btnGetStarted.setOnClickListener(this);
		optInLayout.setOnClickListener(this);
	}

	void setUpContactUs() {

		SpannableString ss = new SpannableString(getResources().getString(R.string.transfer_credit_contact_us));
		// Tapping the link starts a plain-text ACTION_SEND with the support address and a subject,
		// shown through a chooser.
		ClickableSpan clickableSpanContact = new ClickableSpan() {
			@Override
			public void onClick(View textView) {
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(Intent.EXTRA_EMAIL, new String[]{(Settings.getSupportEmail())});
				i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.transfer_contact_subject));
				startActivity(Intent.createChooser(i, "Send Email"));
			}


			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(true); // set to false to remove underline
			}
		};
		// The span covers the whole string, so any tap on the appended text opens the email
		// chooser, and the text is drawn at 80% size.
		ss.setSpan(clickableSpanContact, 0, ss.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new RelativeSizeSpan(0.8f), 0,ss.toString().length(), 0);
		// The link is added on a new line after the text the layout already shows.
		txtClickContactUs.append("\n");
		txtClickContactUs.append(ss);
		// LinkMovementMethod is needed for the ClickableSpan to receive taps; the transparent
		// highlight stops the text from being tinted when it is pressed.
		txtClickContactUs.setMovementMethod(LinkMovementMethod.getInstance());
		txtClickContactUs.setHighlightColor(Color.TRANSPARENT);


	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnGetStarted) {
			Settings.setTransferCreditMarketingOptIn(isOptInChecked);
			Intent mIntent = new Intent(getApplicationContext(),TransferCreditDetailsActivity.class);
			// The preselected contact is forwarded only when this screen was started with that
			// extra.
			if(getIntent().hasExtra("preSelectedTransferContact")) {
				mIntent.putExtra("preSelectedTransferContact",getIntent().getStringExtra("preSelectedTransferContact"));
			}
			startActivity(mIntent);
			finish();
		} else if (id == R.id.dontShowLayout) {
			// Each tap on the layout flips the choice and redraws the checkbox.
			isOptInChecked = !isOptInChecked;
			changeOptInDrawable();
		}
	}

}
