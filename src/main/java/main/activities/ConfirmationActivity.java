/*
 * Verifies the phone number (the CLI from Settings) with a code typed on an in-app dialpad. The
 * register mode, card number and PIN come from intent extras. When there are no extras the mode is
 * new card. The confirm button is enabled once the code has at least four characters.
 * ConfirmationTask sends the code to the API call chosen by the mode; on success it stores the
 * activation and starts LoginTask, and otherwise it shows an error alert. The resend button stays
 * locked for a countdown after each send, and repeated taps offer a bypass dialog that closes this
 * screen and the card screens. A static instance and the onConfirmationScreen flag let other code
 * find this screen.
 */
package main.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.CallingCardApplication;
import main.MessageBox;
import main.Constants;
import main.R;
import main.Settings;
import main.enums.RegMode;
import main.tasks.APICallTask;
import main.tasks.LoginTask;
import main.widgets.CallingCardTextView;
import main.widgets.ClearableEditText;
import main.widgets.DialpadView;
import main.widgets.Key;
import main.widgets.SlidingView;

import org.json.JSONObject;

public class ConfirmationActivity extends BaseActivity {

	private ClearableEditText codeNumber;
	private Button confirmPhone;
	Button resendCode;
	Button receiveCallback;
	private ScrollView scroll;
	private SlidingView slider;

	/**
	 * Example: "123" keeps the confirm button disabled, while "1234" enables it.
	 */
	private final int MIN_PIN_LENGTH = 4;

	private View editTextsContainer;
	/**
	 * True while the sliding dialpad is shown; onBackPressed uses it to hide the dialpad instead
	 * of closing the screen.
	 */
	private boolean dialpadVisible;
	/**
	 * Never reset while the activity lives, so taps one and two resend the code, and the third and
	 * every later tap opens the bypass dialog.
	 */
	private int resendTapped;

	private static ConfirmationActivity instance;
	/**
	 * Set true in initializeView; cleared by finishActivity or when back leaves the screen.
	 */
	public static boolean onConfirmationScreen;

	private RegMode registerMode;
	private String pan;
	private String pin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirmation);

		fetchRegisterModeInformationFromIntent();
		initializeView();
		instance = this;

		setActionBar(R.string.verify_account, R.string.confirmation_help, true, -1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();
		menu.add(Menu.NONE, HELP_MENU_ID, 1, getString(R.string.more_info)).setIcon(R.drawable.ic_action_about).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	/**
	 * With no extras, pan and pin stay null and new-card mode is used; ConfirmationTask later
	 * reads all three.
	 */
	private void fetchRegisterModeInformationFromIntent() {
		if (getIntent().getExtras() != null) {
			registerMode = (RegMode) getIntent().getExtras().getSerializable("registerMode");
			pan = getIntent().getExtras().getString("pan");
			pin = getIntent().getExtras().getString("pin");
		} else {
			registerMode = RegMode.REGISTER_MODE_NEW_CARD;
		}
	}

	private void initializeView() {

		receiveCallback = (Button) findViewById(R.id.callback);
		// Asks for the code by callback (flag true), locks both buttons, and after the resend
		// delay re-enables them. This timer does not update the countdown text.
		receiveCallback.setOnClickListener(v -> {
			resendCode.setEnabled(false);
			receiveCallback.setVisibility(View.GONE);
			new ResendCodeTask(true).execute();
			new CountDownTimer(Constants.RESEND_REGISTRATION_CODE_DELAY_MILLISECONDS, 1000L) {

				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					resendCode.setTextColor(getResources().getColor(R.color.white));
					resendCode.setEnabled(true);
					receiveCallback.setVisibility(View.VISIBLE);
					receiveCallback.setEnabled(true);
				}
			}.start();
		});

		editTextsContainer = findViewById(R.id.container);

		scroll = (ScrollView) findViewById(R.id.scroll);
		scroll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Any drag on the scroll view moves focus away from the code field, hides the soft
				// keyboard, and hides the dialpad at once. Returning false lets the scroll itself
				// continue.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {

					editTextsContainer.requestFocus();

					View focus = getCurrentFocus();

					if (focus != null)
						((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
								focus.getWindowToken(), 0);

					slider.hideWithDuration(0);
					codeNumber.clearFocus();
				}

				return false;
			}
		});

		((CallingCardTextView) findViewById(R.id.infoWithNumber)).setText(getString(R.string.confirmation_info)
				.replace("%", Settings.getCLI()));

		codeNumber = (ClearableEditText) findViewById(R.id.code_number);
		// Digits are entered only through the dialpad, which is tied to this activity in
		// setUpDialpad.
		codeNumber.disableSoftKeyboard();

		codeNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() < MIN_PIN_LENGTH) {
					confirmPhone.setEnabled(false);
				} else {
					confirmPhone.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		confirmPhone = (Button) findViewById(R.id.verify_account);
		confirmPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmNumber();
			}
		});

		resendCode = (Button) findViewById(R.id.resend);
		resendCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pre-increment counts this tap before the comparison.
				if (++resendTapped >= 3) {
					showBypassDialog();
				} else {
					// The button is locked before the request starts, so a second tap cannot fire
					// while the task runs.
					disableResend();
					new ResendCodeTask(false).execute();
				}
			}
		});

		// setUpDialpad assigns slider, so it must run before slider.hide() below.
		setUpDialpad();

		editTextsContainer.requestFocus();
		slider.hide();
		codeNumber.clearFocus();

		instance = this;
		onConfirmationScreen = true;

		// Resend starts locked for the full delay each time the screen is created.
		disableResend();

		Key clearKey = (Key) findViewById(R.id.clearKey);
		codeNumber.addClearKey(clearKey);
	}

	/**
	 * The null check covers calls made before initializeView has assigned the button.
	 */
	public void disableResend() {
		if (resendCode != null) {

			resendCode.setTextColor(getResources().getColor(R.color.white));
			resendCode.setEnabled(false);

			receiveCallback.setVisibility(View.GONE);

			new CountDownTimer(Constants.RESEND_REGISTRATION_CODE_DELAY_MILLISECONDS, 1000L) {

				@Override
				public void onTick(long millisUntilFinished) {
					// Integer division truncates, so 29500 ms remaining shows as 29.
					resendCode.setText(getString(R.string.resend_in) + " " + (millisUntilFinished / 1000));
				}

				@Override
				public void onFinish() {
					resendCode.setText(getString(R.string.resend));
					resendCode.setTextColor(getResources().getColor(R.color.white));
					resendCode.setEnabled(true);
					receiveCallback.setVisibility(View.VISIBLE);
				}
			}.start();
		}
	}

	public void finishActivity() {
		instance = null;
		onConfirmationScreen = false;
		finish();
	}

	/**
	 * Change closes CardFoundActivity and AddCardActivity if they are open, then this screen.
	 * Cancel only dismisses the dialog.
	 */
	private void showBypassDialog() {

		AlertDialog.Builder bypassDialog = new AlertDialog.Builder(this);
		bypassDialog.setTitle(getString(R.string.bypass_title));
		bypassDialog.setMessage(getString(R.string.bypass_info, Settings.getCLI()));
		bypassDialog.setPositiveButton(getString(R.string.bypass_btn_change), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (CardFoundActivity.getInstance() != null) {
					CardFoundActivity.getInstance().finishActivity();
				}
				if (AddCardActivity.getInstance() != null) {
					AddCardActivity.getInstance().finishActivity();
				}
				finishActivity();
			}
		});

		bypassDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		bypassDialog.show();
	}

	private void setUpDialpad() {
		DialpadView dialpad = (DialpadView) findViewById(R.id.dialpad);

		dialpad.setTargetActivity(this);
		slider = (SlidingView) findViewById(R.id.slider);

		View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (!hasFocus)
					return;

				slider.show();
				dialpadVisible = true;
			}
		};

		slider.setListener(new SlidingView.Listener() {
			@Override
			public void visibilityChanged(boolean visible) {
				// When the dialpad is shown the scroll view is anchored above the slider. When it
				// is hidden the scroll view is aligned to the parent bottom. Passing 0 to addRule
				// removes that rule.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scroll.getLayoutParams();

				if (visible) {
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
					params.addRule(RelativeLayout.ABOVE, R.id.slider);
				} else {
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					params.addRule(RelativeLayout.ABOVE, 0);
				}

				scroll.requestLayout();
			}
		});

		codeNumber.setOnFocusChangeListener(focusListener);

		Key dismissKey = (Key) findViewById(R.id.dismiss_key);

		dismissKey.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				editTextsContainer.requestFocus();

				slider.hide();
				codeNumber.clearFocus();
				dialpadVisible = false;

				return false;
			}
		});

		// On a display shorter than twice the dialpad height, the dialpad starts hidden with no
		// animation.
		if (getWindowManager().getDefaultDisplay().getHeight() < dialpad.getHeigth() * 2) {
			editTextsContainer.requestFocus();
			slider.hideWithDuration(0);
			codeNumber.clearFocus();
		}
	}

	/* CONFIRM THE REGISTERED PHONE NUMBER */
	private void confirmNumber() {
		new ConfirmationTask(this).execute();
	}

	public class ConfirmationTask extends APICallTask {

		@Override
		public void onPreExecute() {
			super.onPreExecute();

			confirmPhone.setClickable(false);
		}

		public ConfirmationTask(BaseActivity activity) {
			super(activity);

			// Runs on the constructing thread: it marks the GCM id as saved when one is already
			// stored.
			if (Settings.getGCMRegistrationId() != null) {
				Settings.setGCMIdSaved(true);
			}
		}

		@Override
		protected JSONObject doWork() throws TimeoutException {

			confirmPhone.setClickable(true);

			JSONObject json = null;

			// NEW_CARD and NEW_NUMBER call the same API method. Only MATCHED_CARD passes the saved
			// handset id and the card number; EXISTING_CARD also sends the PIN.
			switch (registerMode) {
				case REGISTER_MODE_MATCHED_CARD:
					json = API.registerValidationMatchedCard(Settings.getCLI(), pan, CallingCardApplication.getSavedHandsetId(), CallingCardApplication.appVersion(), codeNumber.getText().toString());
					break;
				case REGISTER_MODE_EXISTING_CARD:
					json = API.regiserValidationExistingCard(Settings.getCLI(), pan, pin, handsetId, CallingCardApplication.appVersion(), codeNumber.getText().toString());
					break;
				case REGISTER_MODE_NEW_CARD:
					json = API.registerValidationNew(Settings.getCLI(), handsetId, CallingCardApplication.appVersion(), codeNumber.getText().toString());
					break;
				case REGISTER_MODE_NEW_NUMBER:
					json = API.registerValidationNew(Settings.getCLI(), handsetId, CallingCardApplication.appVersion(), codeNumber.getText().toString());
					break;
			}
			return json;
		}

		@Override
		protected void handleResult(JSONObject result) {
			confirmPhone.setClickable(true);

			// Invalid registration details keep the screen open so the user can retype the code;
			// any other error code finishes the screen when the alert closes.
			int respCode = APIResult.respCode(result);

			if (respCode != Constants.API_RESPONSE_CODE_SUCCESS) {
				boolean finishOnClose = true;
				if (respCode == Constants.API_RESPONSE_CODE_INVALID_REGISTRATION_DETAILS) {
					finishOnClose = false;
				}

				showErrorAlert(APIResult.errorMessage(result), finishOnClose);
			} else {

				// Stores the card number and registration id from the response, marks the
				// registration as tracked once, and then logs in.
				Settings.setActivated(APIResult.pan(result), APIResult.registrationId(result));

				if (!Settings.getRegistrationTracked()) {
					Settings.setRegistrationTracked();
				}

				new LoginTask(getActivity()).execute();
			}

		}

		@Override
		protected void handleError() {
			// A failed connection also finishes the screen after the alert.
			showErrorAlert(getActivity().getString(R.string.app_unable_to_connect), true);
		}
	}

	private class ResendCodeTask extends APICallTask {
		boolean callback = false;

		ResendCodeTask(boolean callback) {
			super(ConfirmationActivity.this);

			this.callback = callback;
		}

		@Override
		protected JSONObject doWork() throws TimeoutException {
			// The callback flag is true from the callback button and false from the resend button.
			return API.sendCLIVerificationWithOptions(Settings.getCLI(), CallingCardApplication.getSavedHandsetId(), CallingCardApplication.appVersion(), callback);
		}

		@Override
		protected void handleResult(JSONObject result) {
			// Success shows nothing; only an error code produces a message, with a default text
			// when the response has no message.
			if (APIResult.respCode(result) != Constants.API_RESPONSE_CODE_SUCCESS) {
				new MessageBox(ConfirmationActivity.this).withMessage(APIResult.errorMessage(result), R.string.add_phone_number_resp_error).show();
			}
		}
	}

	@Override
	public void onNetworkAvailable() {

	}

	public void showErrorAlert(String message, boolean finishOnAlertClose) {
		// Every error path clears the activation flag before the alert shows.
		Settings.setActivationFlag(false);

		MessageBox messageBox = new MessageBox(ConfirmationActivity.this).withMessage(message, R.string.verification_error);

		if (finishOnAlertClose) {
			messageBox.then(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});

		}
		messageBox.show();
	}

	public static ConfirmationActivity getInstance() {
		return instance;
	}

	@Override
	protected void onResume() {
		super.onResume();
		overridePendingTransition(R.anim.slideup, R.anim.nothing);

		// Each resume starts with the dialpad hidden and the code field unfocused.
		editTextsContainer.requestFocus();
		slider.hide();
		codeNumber.clearFocus();

	}

	@Override
	protected void onDestroy() {
		instance = null;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back first hides an open dialpad; only a second press leaves the screen.
		if (dialpadVisible) {
			editTextsContainer.requestFocus();
			slider.hide();
			codeNumber.clearFocus();
			dialpadVisible = false;
		} else {
			onConfirmationScreen = false;
			finish();
		}
	}

}
