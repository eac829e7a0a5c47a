/*
 * Lets the user add a calling card, either by typing a PIN on an in-app dialpad to register an
 * existing card or by asking for a new card, and hands both cases to RegisterCLIVerifyCardTask.
 * The PIN field never opens the soft keyboard; it shows a sliding dialpad when it takes focus, and
 * the slider's listener re-anchors the scroll view so the form stays above it. A static reference
 * to the live screen is set once the view is built and cleared on finish or destroy. D-pad keys
 * and trackball events are swallowed.
 */
package main.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import main.CallingCardApplication;
import main.MessageBox;
import main.R;
import main.Settings;
import main.enums.RegMode;
import main.tasks.RegisterCLIVerifyCardTask;
import main.utils.InputValidation;
import main.widgets.ClearableEditText;
import main.widgets.DialpadView;
import main.widgets.Key;
import main.widgets.SlidingView;

public class AddCardActivity extends BaseActivity
{
    ClearableEditText pinText;
    TextView createNewCardButton;
    Button useExistingCardButton;
    /**
     * Read from the launching intent in onCreate and defaults to true when the extra is absent.
     */
    boolean sendCLIVerificationCode = false;

    Key dismiss_key;
    View editTextsContainer;

    ScrollView scroll;
    SlidingView slider;

    /**
     * Passed to InputValidation.validLength as the PIN length rule before any registration task is
     * started.
     */
    private final int MIN_PIN_LENGTH = 10;
    /**
     * Set at the end of initializeView and cleared in finishActivity and onDestroy, so getInstance
     * returns null before the view is built and after the screen ends.
     */
    static AddCardActivity instance;

    @Override
    protected void onCreate(Bundle aSavedInstanceState){
        super.onCreate(aSavedInstanceState);

        setContentView(R.layout.add_card);
        initializeView();

        sendCLIVerificationCode = getIntent().getBooleanExtra("sendCLIVerificationCode", true);

        // A logo id of -1 means no logo, so BaseActivity shows the add-a-card title, and the help
        // id is kept for startHelp.
        setActionBar(R.string.add_a_card, R.string.help_add_a_card, true, -1);
        // Sets the flag that startHelp passes on, so the help screen opened from here hides its
        // status bar.
        hideHelpScreenStatusBar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        // HELP_MENU_ID is handled in BaseActivity.onOptionsItemSelected, which opens the help
        // screen.
        menu.add(0, HELP_MENU_ID, 1, getString(R.string.more_info)).setIcon(R.drawable.ic_action_about).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    private void initializeView(){

        scroll = (ScrollView) findViewById(R.id.scroll);
        pinText = (ClearableEditText)findViewById(R.id.pinText);
        // Input comes only from the DialpadView wired up in setUpDialpad.
        pinText.disableSoftKeyboard();

        useExistingCardButton = (Button)findViewById(R.id.useExistingCard);
        useExistingCardButton.setOnClickListener(new View.OnClickListener(){
                    @Override public void onClick(View v) { useExistingCard(); }
                });

        createNewCardButton = (TextView)findViewById(R.id.createNewCardButton);
        createNewCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCreateNewCard();
            }
        });

        editTextsContainer = findViewById(R.id.container);
        setUpDialpad();

        instance = this;
    }

    private void setUpDialpad(){
        slider = (SlidingView)findViewById(R.id.slider);

        View.OnFocusChangeListener fl = new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View v, boolean hasFocus){
                // Runs on both gaining and losing focus because hasFocus is not checked, so
                // callers that move focus away must hide the slider afterwards.
                slider.show();
            }
        };

        // Keep the scroll view above the dialpad while it is shown
        slider.setListener(new SlidingView.Listener(){
            @Override
            public void visibilityChanged(boolean visibility){
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scroll.getLayoutParams();
                if(visibility){
                    // A subject of 0 removes a rule; while shown, the scroll view stops at the
                    // slider's top edge instead of the parent's bottom.
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    params.addRule(RelativeLayout.ABOVE, R.id.slider);
                }
                else{
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.ABOVE, 0);
                }

                // Needed so the changed layout rules take effect straight away.
                scroll.requestLayout();
            }
        });

        pinText.setOnFocusChangeListener(fl);

        DialpadView dialpad = (DialpadView)findViewById(R.id.dialpad);
        dialpad.setTargetActivity(this);

        dismiss_key = (Key)findViewById(R.id.dismiss_key);
        dismiss_key.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Focus is moved first because the focus listener shows the slider again; hiding
                // last leaves it closed.
                editTextsContainer.requestFocus();
                slider.hide();
                // Returning false does not consume the touch, so the key's own handling still
                // runs; this fires for every motion event of the touch.
                return false;
            }
        });

        Key clearKey = (Key)findViewById(R.id.clearKey);
        pinText.addClearKey(clearKey);
    }

    public void useExistingCard(){

        String pin  = pinText.getText().toString();

        // On failure no task is started and only the invalid-PIN message box is shown.
        if (InputValidation.validLength(pin, MIN_PIN_LENGTH)) {
            // A PAN extra on the intent takes priority; without one the stored PAN from Settings
            // is used.
            String cardNumber = getIntent().getStringExtra("PAN") == null ? Settings.getPAN() : getIntent().getStringExtra("PAN");
            new RegisterCLIVerifyCardTask(this, cardNumber, pin, CallingCardApplication.appVersion(), RegMode.REGISTER_MODE_EXISTING_CARD, false).execute();

        } else {
            new MessageBox(this).setTitle(getString(R.string.invalid_pin_title))
                    .withMessage(R.string.invalid_card_message).show();
        }
    }

    private void onCreateNewCard(){
        String pan = getIntent().getStringExtra("PAN");
        // The PAN comes only from the intent and may be null; no PIN is sent for a new card.
        new RegisterCLIVerifyCardTask(this, pan, "", CallingCardApplication.appVersion(), RegMode.REGISTER_MODE_NEW_CARD, false).execute();
    }

    public void finishActivity(){
        instance = null;
        finish();
    }

    public static AddCardActivity getInstance(){
        return instance;
    }

    @Override
    public void onResume(){
        super.onResume();
        overridePendingTransition(R.anim.slideup, R.anim.nothing);
        // Same order as the dismiss key: focus leaves the PIN field before the slider is hidden,
        // so the focus listener cannot leave it open on return.
        editTextsContainer.requestFocus();
        slider.hide();
    }

    @Override
    public void onPause(){
        super.onPause();
        slider.hide();
    }

    @Override
    protected void onDestroy(){
        instance = null;
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        int keyCode = event.getKeyCode();

        switch(keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // Returning true consumes these keys so they never reach any view.
                return true;
        }

        return super.dispatchKeyEvent(event);
    }

    public boolean dispatchTrackballEvent (MotionEvent ev){

        // Every trackball event is consumed and ignored.
        return true;
    }
}
