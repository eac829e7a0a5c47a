/*
 * Drives a phone dialer screen: a digit field fed by a dialpad, three mutually exclusive
 * call-route toggles, and a call button that hands the cleaned number to CallDirectionHelper.
 * Every text change refreshes the matching contact name, a country flag and a per-minute rate with
 * talk time. Numbers can arrive from several places (saved state in MainActivity, an intent extra,
 * setDialNumber, the last-call key). onResume applies them in a fixed order and uses the clearDest
 * and callMade flags to wipe the field after a call. A static reference exposes the latest created
 * fragment to other code.
 */
package main.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import main.CallingCardApplication;
import main.Constants;
import main.ContactUtils;
import main.MessageBox;
import main.R;
import main.Settings;
import main.Settings.CallType;
import main.activities.MainActivity;
import main.data.CallingCardData;
import main.enums.CallFrom;
import main.utils.CallDirectionHelper;
import main.utils.RateUtils;
import main.utils.Utils;
import main.widgets.DialpadView;
import main.widgets.Key;
import main.widgets.ToggleImageButton;
import main.widgets.ToggleImageButton.OnToggledListener;

/**
 * The view is built in onCreateView, filled in onActivityCreated and onResume, and kept hidden
 * until onResume finishes.
 */
public class DialerFragment extends BaseFragment {

	TextView txtCallerName;
	private EditText dialText;
	private Key keyLastCall;
	private ImageView imgCo;
	private TextView txtRate;
	private TextView txtTalkTime;
	private boolean clearDest = false;
	private DialpadView dialpad;
	private ToggleImageButton toggleData;
	private ToggleImageButton toggleWifi;
	private ToggleImageButton toggleLocal;
	/**
	 * Number set by setDialNumber with whitespace removed; it is applied only on the next
	 * onResume, and only if no call was made since.
	 */
	private String destinationHack;
	private static DialerFragment instance;

	/**
	 * Maximum length kept by setDestination; longer input is cut to its first 21 characters.
	 */
	static final int PHONE_NUMBER_LENGTH = 21;
	public int showStatus = STATUS_CALL;
	private boolean callMade = false;
	public static final int STATUS_CALL = 0, STATUS_CONNECTING = 1,
			STATUS_NO_WIFI = 2, STATUS_UNABE_TO_CONNECT = 3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		setCustomActionBar();
		initViews();
		// Hidden here and made visible at the end of onResume, so the screen never shows before a
		// pending number has been applied.
		rootView.setVisibility(View.INVISIBLE);
		return rootView;
	}

	private void setCustomActionBar() {
		((MainActivity) getActivity()).setCustomActionBar(null, false);
		
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		txtCallerName = (TextView) rootView.findViewById(R.id.txt_caller_name);
		dialText = (EditText) rootView.findViewById(R.id.dial_text);
		imgCo = (ImageView) rootView.findViewById(R.id.img_dialer_co);
		txtRate = (TextView) rootView.findViewById(R.id.txt_rate);
		txtTalkTime = (TextView) rootView.findViewById(R.id.txt_talk_time);
		// The field only reacts to clicks when number editing is enabled.
		dialText.setClickable(CallingCardApplication.WITH_NUMBER_EDITING);

		toggleLocal = (ToggleImageButton) rootView.findViewById(R.id.btn_pstn);
		toggleWifi = (ToggleImageButton) rootView.findViewById(R.id.btn_wifi);
		toggleData = (ToggleImageButton) rootView.findViewById(R.id.btn_data);
		setupToggles();

		if (CallingCardApplication.WITH_NUMBER_EDITING
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			dialText.setTextIsSelectable(true);
			dialText.setRawInputType(InputType.TYPE_CLASS_TEXT);
		}
		dialpad = (DialpadView) rootView.findViewById(R.id.dialpad);
		dialpad.setTargetActivity(this.getActivity());
		dialpad.enableTones();

		final View logo = rootView.findViewById(R.id.logo);
		dialText.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dialText.setCursorVisible(true);
				dialText.requestFocus();
				// Setting TYPE_NULL while the EditText handles the touch lets it place the cursor
				// or selection without opening the soft keyboard; the original type is then
				// restored and the keyboard is hidden explicitly.
				int inputType = dialText.getInputType(); // backup the input type
				dialText.setInputType(InputType.TYPE_NULL); // disable soft
															// input
				dialText.onTouchEvent(event); // call native handler
				dialText.setInputType(inputType); // restore input
													// type
				InputMethodManager imm = (InputMethodManager) getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(dialText.getWindowToken(), 0);
				// Returning true stops any further handling, so the default focus behaviour cannot
				// reopen the keyboard.
				return true; // consume touch event
			}
		});
		
		dialText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each edit hides the logo while the field has text and refreshes the contact
				// name, the flag and the rate lines from the new text.
				int len = getDestination().length();
				logo.setVisibility(len > 0 ? View.INVISIBLE : View.VISIBLE);
				findContact();
				findCo();
				findRateTalkTime();
				dialText.requestLayout();
			}
		});

		Key keyPlus = (Key) rootView.findViewById(R.id.keyPlus);
		keyPlus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				String dest = getDestination();
				if (!TextUtils.isEmpty(dest)) {

					Intent addToCon = new Intent(
							Intent.ACTION_INSERT_OR_EDIT);
					addToCon.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
					addToCon.putExtra("phone", dest);

					// On SDK versions above 14 the extra asks the contacts app to return here once
					// the contact is saved.
					if (Integer.parseInt(Build.VERSION.SDK) > 14)
						addToCon.putExtra("finishActivityOnSaveCompleted", true);
					
					startActivity(addToCon);
					// Flags the contact list for resync because a contact may have been added or
					// edited.
					Settings.setContactsNeedsSync(true);
				} else {

					new MessageBox(getActivity())
							.withMessage(
									getString(R.string.add_contact_empty))
							.show();
				}
			}
		});

		Key key0 = (Key) rootView.findViewById(R.id.keyZero);

		key0.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View view) {
				// Only when the cursor sits right after the first character is that character
				// replaced by "+", so a long press on 0 at the start turns "0" into "+"; anywhere
				// else the long press does nothing.
				int n = dialText.getSelectionEnd();

				if (n == 1) {
					dialText.getText().replace(n - 1, n, "+");
				}

				return true;
			}
		});

		keyLastCall = (Key) rootView.findViewById(R.id.keyLastCall);
		keyLastCall.setTargetActivity(getActivity());
		keyLastCall.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onLastCall();
			}
		});
		setStatusLiseteners();
		// consume touch events in the left margin so they don't reach the background
		rootView.findViewById(R.id.leftMargin).setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	/**
	 * Index 0, 1 and 2 stand for PSTN, WIFI and DATA; the chosen button is set on, the other two
	 * off, and the matching call type is stored. Any other value stores DATA.
	 */
	private void unToggle(int what) {
		toggleLocal.setToggledSilent(what == 0);
		toggleWifi.setToggledSilent(what == 1);
		toggleData.setToggledSilent(what == 2);
		Settings.setPreferedCallType(what == 0 ? CallType.PSTN : what == 1 ? CallType.WIFI : CallType.DATA);
	}
	
	private void setupToggles() {
		// The three toggles act as a radio group: turning the current one off switches it straight
		// back on, and turning another on moves the selection through unToggle.
		toggleLocal.setOnToggledListener(new OnToggledListener() {
			@Override
			public void onToggled(boolean isChecked) {
				if (!isChecked)
					toggleLocal.setToggled(true);//untoggling reverts to toggled;
				else
					unToggle(0);
			}
		});
		// A route the settings do not allow is removed from the layout entirely.
		toggleLocal.setVisibility(Settings.canDoPSTN() ? View.VISIBLE : View.GONE);
		toggleWifi.setOnToggledListener(new OnToggledListener() {
			@Override
			public void onToggled(boolean isChecked) {
				if (!isChecked)
					toggleWifi.setToggled(true);//untoggling reverts to toggled;
				else
					unToggle(1);
			}
		});	
		toggleWifi.setVisibility(Settings.canDoVOIP() ? View.VISIBLE : View.GONE);
		toggleData.setOnToggledListener(new OnToggledListener() {
			@Override
			public void onToggled(boolean isChecked) {
				if (!isChecked)
					toggleData.setToggled(true);//untoggling reverts to toggled;
				else
					unToggle(2);
			}
		});	
		toggleData.setVisibility(Settings.canDoDATA() ? View.VISIBLE : View.GONE);
		// The stored preference picks the initial button; any type other than PSTN or WIFI selects
		// data.
		final int toUntoggle = 
				Settings.getPreferedCallType() == CallType.PSTN ? 0 :
				Settings.getPreferedCallType() == CallType.WIFI ? 1 : 2;
				unToggle(toUntoggle);
	}
	
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);

		MainActivity mainActivity = ((MainActivity) getActivity());
		// A number held by the activity is shown once and then cleared there, so it is not applied
		// again when the fragment is recreated.
		if (mainActivity.getSavedDestinationNumber() != null) {
			dialText.setText(mainActivity.getSavedDestinationNumber());
			mainActivity.setSavedDestinationNumber(null);
		}
	}

	/**
	 * The static field is replaced on every call, so getInstance returns the newest fragment or
	 * null after that one is destroyed.
	 */
	public static DialerFragment newInstance() {

		// The static reference points to the most recently created fragment until it is destroyed.
		return instance = new DialerFragment();
	}
	
	public static DialerFragment getInstance() {
		return instance;
	}

	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		if (CallingCardApplication.WITH_NUMBER_EDITING
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			getActivity().getWindow().setSoftInputMode(
					LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			
			// The window mode alone may not close a keyboard that is already showing, so it is
			// hidden once more after 200 ms.
			dialText.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					try {
						InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(dialText.getWindowToken(), 0);
					} catch (Exception e) {
						// the fragment may already be detached
					}
				}
			}, 200);
		}
		// A clear requested through clearDestination happens here, before any incoming number, so
		// a new number is not wiped.
		if (clearDest) {
			dialText.setText(null);
			clearDest = false;
		}
		super.onResume();
		String dest = getActivity().getIntent().getStringExtra(
				"phoneNumber");
		if (dest != null) {
			setDestination(dest);
		}
		// Removing the extra keeps the same number from being applied again on every later resume.
		getActivity().getIntent().removeExtra("phoneNumber");

		// After a call from the keypad the field is emptied, and this takes precedence over a
		// number queued through setDialNumber, which then stays queued.
		if (callMade) {
			setDestination("");
		} else {
			if (!TextUtils.isEmpty(destinationHack)) {
				setDestination(destinationHack);
				destinationHack = null;
			}
		}
		callMade = false;

		findContact();

		// Asks listeners to refresh the balance each time the dialer comes to the front.
		getActivity().sendBroadcast(
				new Intent(Constants.BALANCE_CHANGED_INTENT));

		int destLen = getDestination().length();

		rootView.setVisibility(View.VISIBLE);

	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialer;
	}

	@Override
	protected int getHelpMessage() {
		return 0;
	}

	@Override
	protected int getTitleResourceId() {
		return R.string.app_name;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static reference only if it still points here, so destroying an older
		// fragment leaves a newer one reachable.
		if (instance == this)
			instance = null;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// A blank or whitespace-only number is not saved.
		if (dialText != null && dialText.getText().toString().trim().length() > 0)
			savedInstanceState.putString("savedDestinationOnConfigChange",
					dialText.getText().toString());
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Removes all items so the dialer shows no options menu.
		menu.clear();
	}

	private boolean findCo() {
		imgCo.setVisibility(View.INVISIBLE);
		String dest = getDestination();
		// Fewer than three characters is too little to look up a country, so the flag stays
		// hidden.
		if (dest.length() < 3)
			return false;

		// A leading international "00" is turned into "+", so "0012..." is looked up as "+12...".
		dest = dest.startsWith("00") ? dest.replaceFirst("00", "+") : dest;

		String shortCode = RateUtils.getCountryCodeForCli(
				getActivity(), dest);

		// The flag is found by drawable name; a code of "AB" gives "flag_ab". getIdentifier
		// returns 0 when no such drawable exists, which hides the flag.
		String smallSortCode = ("flag_" + shortCode).toLowerCase(Locale.US);

		int id = getResources().getIdentifier(smallSortCode, "drawable",
				getActivity().getPackageName());

		if (id > 0) {
			imgCo.setVisibility(View.VISIBLE);
			imgCo.setImageResource(id);
		} else {
			imgCo.setVisibility(View.INVISIBLE);
		}

		return false;
	}

	private void findRateTalkTime() {
		txtRate.setVisibility(View.GONE);
		txtTalkTime.setVisibility(View.GONE);
		String dest = getDestination();
		if (dest.length() < 3)
			return;

		dest = dest.startsWith("00") ? dest.replaceFirst("00", "+") : dest;

		dest = cleanUp(dest);

		String sRate = RateUtils.getPerMinuteRateForCli(
				getActivity(), dest);

		// A number with no known rate is treated as zero, which hides both the rate and the
		// talk-time lines.
		sRate = sRate == null ? "0" : sRate;

		double rate = Double.parseDouble(sRate);

		// The rate is per minute and is shown in whole pence, rounded to the nearest penny. For
		// example, 0.25 becomes "25p" and 1.5 becomes "150p". A zero rate shows "-".
		String ratePence = rate == 0 ? "-" : String.format("%dp", Math.round(rate * 100));

		String talkTime = rate == 0 ? "-" : Utils.rateToTime(rate);

		// An empty talk time from Utils.rateToTime is shown as "-".
		talkTime = talkTime.equals("") ? "-" : talkTime;

		String rateText = "Call rate/min ";
		String talkTimeText = "Talk time ";

		SpannableString spCallRate = new SpannableString(rateText
				+ ratePence);
		// Index 14 is the length of "Call rate/min ", so only the pence value is enlarged and
		// bold.
		spCallRate.setSpan(new RelativeSizeSpan(1.3f), 14, spCallRate.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spCallRate.setSpan(new StyleSpan(Typeface.BOLD), 14,
				spCallRate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		txtRate.setText(rate == 0 ? "" : spCallRate);

		if (rate != 0) {
			SpannableString spTalkTime = new SpannableString(talkTimeText
					+ talkTime);
			// Enlarges and bolds from index 11 to the end of the talk-time text.
			spTalkTime.setSpan(new RelativeSizeSpan(1.3f), 11,
					spTalkTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spTalkTime.setSpan(new StyleSpan(Typeface.BOLD), 11,
					spTalkTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			txtTalkTime.setText(spTalkTime);
			txtRate.setVisibility(View.VISIBLE);
			txtTalkTime.setVisibility(View.VISIBLE);
		} else {
			txtTalkTime.setText("");
			txtRate.setVisibility(View.GONE);
			txtTalkTime.setVisibility(View.GONE);
		}
	}

	/**
	 * Replaces a leading "00" with "+"; text that does not start with "00" is returned unchanged.
	 */
	private String cleanUp(String dest) {
		return dest.startsWith("00") ? dest.replaceFirst("00", "+") : dest;
	}

	private boolean findContact() {
		String dest = getDestination();
		MainActivity mainActivity = (MainActivity) getActivity();

		if (dest != null && dest.length() > 0) {
			// lookupContact gives a name and a company; they are joined with a space and only the
			// company part, from just after that space, is made bold.
			CharSequence[] nameAndCompany = ContactUtils.lookupContact(
					getActivity(), dest);
			if (nameAndCompany != null) {
				
				StringBuilder name =  new StringBuilder(nameAndCompany[0]).append(" ").append(nameAndCompany[1]);
				SpannableString spName = new SpannableString(name);
				spName.setSpan(new StyleSpan(Typeface.BOLD),
						nameAndCompany[0].length() + 1, spName.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				txtCallerName.setText(spName);
				return true;
			}
		}
		// An empty field or no matching contact clears any name left from earlier text.
		txtCallerName.setText("");

		return false;
	}

	public void setDestination(String dest) {

		// A 25-character string keeps its first 21 characters.
		if (dest.length() > PHONE_NUMBER_LENGTH) {
			dest = dest.substring(0, PHONE_NUMBER_LENGTH);
		}

		// Before the view exists the value is dropped; otherwise the cursor is moved to the end of
		// the new text.
		if (dialText != null) {
			dialText.setText(dest);
			dialText.setSelection(dest.length());
		}
	}

	public void clearDestination() {
		// Only sets a flag; the field is emptied on the next onResume.
		clearDest = true;
	}

	private String getDestination() {
		return dialText.getText().toString();
	}

	private String getFormattedDestination() {
		String dest = dialText.getText().toString();

		if (dest != null && dest.length() > 0) {
			// Keeps digits, "+" and "^"; everything else is removed, so "+12 (34) 5-6" becomes
			// "+123456".
			dest = dest.replaceAll("[^+^\\d]", "");
		}

		return dest;
	}

	private boolean checkForWifiConnection() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo == null)
			return false;

		// With 3G support any active network that is connected and available counts; without it
		// only a connected Wi-Fi network does. No active network always returns false.
		if (CallingCardApplication.WITH_3G_SUPPORT) {
			if (!activeNetInfo.isConnected())
				return false;

			if (!activeNetInfo.isAvailable())
				return false;
		} else {

			NetworkInfo wifiInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			if (!wifiInfo.isConnected()) {
				return false;
			}
		}

		return true;
	}

	public void onLastCall() {
		CallingCardData callingCardData = new CallingCardData(
				getActivity());
		// A null last destination leaves the current field unchanged.
		String destination = callingCardData.getLastCallDestination();
		if (destination != null) {
			setDestination(destination);
		}
	}

	public void setDialNumber(String phoneNumber) {
		if (TextUtils.isEmpty(phoneNumber))
			return;

		// Spaces, tabs and line breaks are removed, so "12 34 5" is stored as "12345"; null or
		// empty input leaves any earlier queued number in place.
		destinationHack = phoneNumber.replaceAll("\\s", "");
	}

	
	private void setStatusLiseteners() {
		
		ImageButton imgCall = (ImageButton) rootView
				.findViewById(R.id.makeCall);
		imgCall.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cleaned number is handed over with KEYPAD as its source, and callMade makes
				// the next onResume empty the field.
				String dest = getFormattedDestination();

				CallDirectionHelper callHelper = new CallDirectionHelper(
						DialerFragment.this.getActivity());

				callHelper.setDestination(dest)
						.setCallFrom(CallFrom.KEYPAD).makeCall();

				callMade = true;
			}
		});

		ImageButton imgDelete = (ImageButton) rootView
				.findViewById(R.id.delete_key);
		imgDelete.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				// Sends a backspace key-down to the field, which removes the selection or the
				// character before the cursor, like a hardware delete key.
				dialText.dispatchKeyEvent(new KeyEvent(
						KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
			}
		});
	}

}
