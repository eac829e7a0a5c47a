/*
 * Lets the user edit an invite message and send it, with the invite link from Settings, through
 * ReferFriendTask. The editable part is capped so that the message, a space and the link together
 * fit in 160 characters, and a counter shows how many characters remain. startInviteActivity is
 * the entry point; it passes an optional cli string under the inviteCLI extra, which onCreate
 * reads back into inviteCLI.
 */
package main.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import main.R;
import main.Settings;
import main.tasks.ReferFriendTask;
import main.widgets.CallingCardTextView;

public class InviteToTescoActivity extends BaseActivity {
    private EditText inviteMessage;
    private Button inviteButton;
    private CallingCardTextView counter;
    private TextView invitePromoText, getThisApp;
    private final int SMS_SIZE_LIMIT = 160;
    /**
     * Replaced in initViews by the limit that leaves room for the link; both the text watcher and
     * the length filter read it.
     */
    int messageLimitWithInviteLink = SMS_SIZE_LIMIT;
    private String inviteCLI;
    private static String INV_CLI = "inviteCLI";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.invite_screen);

        if (getIntent() != null && getIntent().hasExtra(INV_CLI)) {
            inviteCLI = getIntent().getStringExtra(INV_CLI);
        }

        initViews();
        setActionBar(R.string.invite, 0, true, -1);
    }

    private void initViews() {

        inviteMessage = (EditText) findViewById(R.id.inviteMessage);
        getThisApp = (TextView) findViewById(R.id.getThisApp);
        inviteButton = (Button) findViewById(R.id.inviteButton);
        counter = (CallingCardTextView) findViewById(R.id.counter);

        getThisApp.setText(String.format("%s\n%s", getString(R.string.invite_info_link_title), Settings.getInviteLink()));

        //the invite link and a separating space are appended to the message, so they take part of the SMS
        messageLimitWithInviteLink = SMS_SIZE_LIMIT - (Settings.getInviteLink().length() + 1);

        inviteMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the characters remaining; with a limit of 130 and 20 characters typed, the
                // counter reads 110.
                counter.setText(messageLimitWithInviteLink - s.toString().length() + "");
            }
        });

        //make sure custom message does not take too much space
        InputFilter[] FilterArray = new InputFilter[1];
        // The filter uses the reduced limit, so typing or pasting past it is cut off; for example,
        // a 29-character link gives 160 - 30 = 130.
        FilterArray[0] = new InputFilter.LengthFilter(messageLimitWithInviteLink);
        inviteMessage.setFilters(FilterArray);

        // The saved message is set after the watcher and filter are attached, so the counter gets
        // its first value here and an over-long saved message is cut to the limit.
        inviteMessage.setText(Settings.getInviteMessage());
        inviteMessage.setSelection(inviteMessage.getText().toString().length()); //set cursor to end of text

        invitePromoText = (TextView) findViewById(R.id.invitePromoText);
        // The offer text is shown only if it is non-null and is not the literal word null in any
        // letter case.
        if (Settings.getReferralOfferText() != null && !(Settings.getReferralOfferText().equalsIgnoreCase("null")))
            invitePromoText.setText(Settings.getReferralOfferText());

        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSMS();
            }
        });
    }

    private void sendSMS() {
        // The link is appended after a single space, which is the one extra character reserved in
        // the limit.
        new ReferFriendTask(this, inviteMessage.getText().toString() + " " + Settings.getInviteLink(), inviteCLI).execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the slide-down exit animation in onBackPressed.
        this.overridePendingTransition(R.anim.slideup, R.anim.nothing);
    }

    @Override
    public void onBackPressed() {
        finish();
        this.overridePendingTransition(0, R.anim.slidedown);
    }

    public static void startInviteActivity(Context context, String cli) {
        Intent inviteIntent = new Intent(context, InviteToTescoActivity.class);
        inviteIntent.putExtra(INV_CLI, cli);
        context.startActivity(inviteIntent);
    }
}
