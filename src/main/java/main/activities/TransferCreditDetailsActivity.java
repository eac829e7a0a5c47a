/*
 * Lets the user send credit to a UK number. The user picks a denomination, then types, picks or is
 * handed a phone number, and confirms in a dialog fragment before a background task makes the
 * transfer. Each change of amount or text reruns the balance and length checks, which set both the
 * button's look and the btnEnabled flag. Numbers from the picker or the intent go through
 * prepareNumber and then cleanNumber. onDone reports the task's result to the fragment held in
 * ctdf.
 */
package main.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber.PhoneNumber;

import main.Constants;
import main.R;
import main.Settings;
import main.fragments.ConfirmTransferDialogFragment;
import main.objects.SupportedVarient;
import main.objects.TopUpAmountDetail;
import main.payment.PaymentUtils;
import main.tasks.CreditTransferCallback;
import main.tasks.LoginTask;
import main.tasks.TransferCreditTask;
import main.utils.FormatUtils;
import main.widgets.CallingCardTextView;
import main.widgets.SelectValueView;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferCreditDetailsActivity extends BaseActivity implements View.OnClickListener, CreditTransferCallback {

	private static final int REQUEST_CODE_PHONE_NUMBER = 1;
	private Button btnTransfer;
	private ProgressBar progress;
	private ImageView filterContact;
	private SelectValueView values;
	private CallingCardTextView phoneCode;
	private EditText editPhone;
	/**
	 * True when the number came from the launching intent; the field is then locked and
	 * getSelectedNumber uses its text without trimming a leading 0.
	 */
	private boolean isPreSelected = false;
	/**
	 * Mirrors the last enableButton call; the button stays clickable either way, so onClick uses
	 * this flag to choose between confirming and explaining what is wrong.
	 */
	private boolean btnEnabled = false;

	/**
	 * Last confirmation dialog shown; onDone reports success or failure to it and shows nothing
	 * when it is null.
	 */
	ConfirmTransferDialogFragment ctdf = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer_credit_details);
		setActionBar(R.string.transfer_credit, R.string.transfer_credit, true, -1);
		initViews();
		// initViews has already attached the text watcher, so the setText below reruns
		// checkBtnEnabled for the preset number.
		if (getIntent().hasExtra("preSelectedTransferContact")) {
			isPreSelected = true;
			String number = prepareNumber(getIntent().getStringExtra("preSelectedTransferContact"));
			editPhone.setText(cleanNumber(number));
			filterContact.setVisibility(View.GONE);
			editPhone.setEnabled(false);
		}
	}

	private void findViews() {
		phoneCode = (CallingCardTextView) findViewById(R.id.phone_code);
		editPhone = (EditText) findViewById(R.id.editPhone);
		filterContact = (ImageView) findViewById(R.id.filterContact);
		progress = (ProgressBar) findViewById(R.id.progress);
		btnTransfer = (Button) findViewById(R.id.btnTransfer);
		values = (SelectValueView) findViewById(R.id.values);
	}

	/**
	 * Fixed UK settings used for the dialing-code prefix test and the 12-digit length check; a new
	 * object is built on every call.
	 */
	private SupportedVarient createVarient() {
		SupportedVarient varient = new SupportedVarient();
		varient.setClientIdVersion("pt-1.0-gb");
		varient.setCountryCode("GB");
		varient.setCountryName("UK");
		varient.setDialingCode("+44");
		varient.setCurrencyCode("GBP");
		varient.setDefaultCurrency("£");
		varient.setLowestDenomination("p");
		varient.setNumberOfDigits(12);
		return varient;
	}

	/**
	 * Builds the number that validateNumber checks: text already starting with the dialing-code
	 * digits 44 is returned with a "+ " prefix, otherwise one leading 0 is dropped and the text
	 * shown in phoneCode is put in front.
	 */
	private String getPhoneNumber() {
		String s = editPhone.getText().toString();
		String dialingCode = createVarient().getDialingCode();
		if(s.startsWith(dialingCode.startsWith("+")?dialingCode.replace("+", ""):dialingCode))
			return "+ " + s;
		else if (s.startsWith("0"))
			return phoneCode.getText() + s.substring(1);
		else
			return phoneCode.getText() + s;
	}

	/**
	 * Strips one country-prefix form and then a single leading 0, each check seeing the result of
	 * the ones before it; e.g. "+447700900123" and "07700900123" both become "7700900123".
	 */
	private String cleanNumber(String number) {
		if (number.startsWith("+44")) {
			number = number.replace("+44", "");
		}
		if (number.startsWith("44")) {
			number = number.substring(2);
		}
		if (number.startsWith("0044")) {
			number = number.substring(4);
		}
		if (number.startsWith("0")) {
			number = number.substring(1);
		}
		return number;
	}

	/**
	 * Views are found before listeners are set, and the denomination data is loaded before the
	 * first validateSelectedValue reads the selected value.
	 */
	private void initViews() {
		findViews();
		setListeners();
		setValuesData();
		values.setOnValueChangedListener(new SelectValueView.ValueChangedListener() {
			@Override
			public void onValueChanged(TopUpAmountDetail value) {
				if (!validateSelectedValue()) {
					showPopupPoor();
				}
				checkBtnEnabled();
			}
		});
		if (!validateSelectedValue())
			showPopupPoor();
		checkBtnEnabled();
		editPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				checkBtnEnabled();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
	}

	/**
	 * An amount equal to the balance passes; on failure the selection is also greyed out, a side
	 * effect of every call, including those from checkBtnEnabled.
	 */
	boolean validateSelectedValue() {
		boolean valid = values.getSelectedValue().getDenomination() <= Settings.getBalanceDouble();
		if (!valid) {
			values.makeSelectedGray();
		}
		return valid;
	}

	/**
	 * Counts characters after removing plus signs and compares that count with the variant's 12
	 * digits; if phoneCode shows +44, the national number 7700900123 gives 447700900123, exactly
	 * 12.
	 */
	private boolean validateNumber(String phoneNumber) {
		SupportedVarient varient = createVarient();
		return phoneNumber.replaceAll("\\+", "").length() == varient.getNunmberOfDigits();
	}

	/**
	 * Changes only the background, text colour and flag; the view stays enabled, so clicks still
	 * reach onClick.
	 */
	void enableButton(boolean enable) {
		btnTransfer.setBackgroundResource(enable ? R.drawable.button_primary : R.drawable.button_tertiary);
		btnTransfer.setTextColor(enable ? Color.WHITE : Color.BLACK);
		btnEnabled = enable;
	}

	void showPopupPoor() {
		final AlertDialog dialog = new AlertDialog.Builder(TransferCreditDetailsActivity.this).create();
		dialog.setTitle("");
		dialog.setMessage("You don't have enough credit to transfer this amount");
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "TopUp", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				PaymentUtils.StartProcess(TransferCreditDetailsActivity.this);
				finish();
			}
		});
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	void showPopupBadNumber() {
		final AlertDialog dialog = new AlertDialog.Builder(TransferCreditDetailsActivity.this).create();
		dialog.setTitle("");
		dialog.setMessage("Please enter a valid UK phone number");
		dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void setValuesData() {
		values.setData(Settings.getTransferDenominationValues());
	}

	private void setListeners() {
		filterContact.setOnClickListener(this);
		btnTransfer.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.filterContact:
			startActivityForResult(new Intent(getApplicationContext(), SelectNumberActivity.class), REQUEST_CODE_PHONE_NUMBER);
			break;
		case R.id.btnTransfer:
			// When the button looks disabled, a balance problem is reported before a bad number,
			// and only one popup appears.
			if (btnEnabled) {
				if (isValid())
					showTransferConfirmDialog();
			} else {
				if (!validateSelectedValue()) {
					showPopupPoor();
				} else if (!validateNumber(getPhoneNumber())) {
					showPopupBadNumber();
				}
			}

			break;
		default:
			break;
		}
	}

	private void showTransferConfirmDialog() {
		// getSelectedNumber gives the national part without its leading 0, as cleanNumber produces,
		// because "+44" is prepended here and again for the task.
		ctdf = ConfirmTransferDialogFragment.getInstance("+44" + getSelectedNumber(), String.format(getResources().getString(R.string.select_value_view_placeholder), Settings.getVarientCurrency(),
				values.getSelectedValue().getDenominationString()), new ConfirmTransferDialogFragment.OnTransferCallback() {

					@Override
					public void onTransferClicked() {
						onTransferConfirmed();
					}
				});

		ctdf.show(getSupportFragmentManager(), "ctdf");
	}

	/**
	 * The real button is disabled and progress shown until onDone restores them; the number sent
	 * is the same +44 form shown in the confirmation, passed through FormatUtils.
	 */
	private void onTransferConfirmed() {
		btnTransfer.setEnabled(false);
		progress.setVisibility(View.VISIBLE);
		TransferCreditTask task = new TransferCreditTask(this);
		task.setTaad(values.getSelectedValue());
		task.execute(FormatUtils.ensureVoipTopupNumberFormat("+44" + getSelectedNumber()));
	}

	private void checkBtnEnabled() {
		if (!validateSelectedValue() || !validateNumber(getPhoneNumber())) {
			enableButton(false);
		} else {
			enableButton(true);
		}
	}

	/**
	 * Typed text may start with 0, so one leading 0 is removed, e.g. 07700900123 becomes
	 * 7700900123.
	 */
	private String getSelectedNumber() {
		if (isPreSelected)
			return editPhone.getText().toString();
		else
			return editPhone.getText().toString().replaceFirst("^0", "");

	}

	private boolean isValid() {
		if (getSelectedNumber().isEmpty())
			return false;
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_PHONE_NUMBER && resultCode == RESULT_OK) {
			String number = prepareNumber(data.getStringExtra("phone"));
			editPhone.setText(cleanNumber(number));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Parses the digits as an international number by adding a plus, with no default region, and
	 * returns the national number; e.g. 447700900123 gives 7700900123. On a parse failure the
	 * input is returned unchanged for cleanNumber to trim.
	 */
	private String prepareNumber(String number) {
		PhoneNumberUtil util = PhoneNumberUtil.createInstance(this);
		PhoneNumber phoneObj;
		try {
			phoneObj = util.parse("+" + number, "");
			return String.valueOf(phoneObj.getNationalNumber());
		} catch (NumberParseException e) {
			e.printStackTrace();
			return number;
		}

	}

	private String getPhoneNumber(String number) {
		String varientDialingCode = Settings.getVarientDialingCode();
		if (varientDialingCode.startsWith("+"))
			varientDialingCode = varientDialingCode.replace("+", "");
		if (number.startsWith(varientDialingCode))
			return "+ " + number;
		else if (number.startsWith("00"))
			return "+" + number.substring(2);
		else if (number.startsWith("0"))
			return varientDialingCode + number.substring(1);
		else
			return varientDialingCode + number;
	}

	@Override
	public void onDone(JSONObject response) {
		// The button and progress are reset before parsing, so they recover even when the response
		// has no RespCode.
		btnTransfer.setEnabled(true);
		progress.setVisibility(View.GONE);
		try {
			int respCode = response.getInt("RespCode");
			if (respCode == Constants.API_RESPONSE_CODE_SUCCESS) {
				if (null != ctdf) {
					// After a success, the fragment's next press starts a silent login after a
					// one-second delay and closes this screen.
					ctdf.success(new ConfirmTransferDialogFragment.OnTransferCallback() {

						@Override
						public void onTransferClicked() {
							LoginTask task = new LoginTask(TransferCreditDetailsActivity.this);
							task.setDelay(1000);
							task.setSilent();
							task.execute();
							finish();
						}
					});
				}

			} else {
				if (null != ctdf) {
					ctdf.fail();
				}
			}
		} catch (JSONException e) {
			if (null != ctdf) {
				ctdf.fail();
			}
			e.printStackTrace();
		}
	}

}
