package main.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import main.APIResult;
import main.Constants;
import main.MessageBox;
import main.R;
import main.data.CallingCardData;
import main.enums.CallFrom;
import main.enums.CallType;
import main.enums.Direction;
import main.enums.RecentCallStatus;
import main.enums.RecentCallType;
import main.preferences.TescoPrefs;
import main.tasks.CallStatusUpdateTask;
import main.tasks.DialVoIPTask;
import main.tasks.GetCallDetailsTask;
import main.widgets.CallControlsWidget;
import main.widgets.CallerInformation;
import main.widgets.DialpadView;
import main.widgets.IOnCallActionTrigger;
import main.wsip.WsipMaster;

import org.json.JSONObject;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.pjsip_inv_state;

/**
 * The in-call screen of a VoIP or user-to-user call and of an incoming VoIP call. Unless the
 * call-start request is bypassed, DialVoIPTask asks the back-end for the number to call; the SIP
 * account is then registered and the number called through WsipMaster. When the call ends, it is
 * written to the recent calls, the call's status and details are fetched for a call the back-end
 * started, and the screen closes.
 */
public class CallActivity extends BaseActivity implements IOnCallActionTrigger {

	public static final String EXTRA_DEST = "destination";
	public static final String EXTRA_TYPE = "callType";
	public static final String EXTRA_FROM = "callFrom";
	public static final String EXTRA_CONTACT_ID = "contactId";
	public static final String EXTRA_BYPASS_CALL_START_API_CALL = "bypassCallStartApiCall";

	/**
	 * Set by an incoming call so that an outgoing call still being set up is not placed.
	 * CallRunner clears it for each new outgoing call.
	 */
	public static boolean STOP_OUTGOING = false;

	/** How long the last status stays on screen before it closes. */
	private static final int CLOSE_DELAY_MS = 1000;

	private String destination;
	private CallType callType;
	private CallFrom callFrom;
	/** When the screen opened, and when the call connected (0 until it does), in milliseconds. */
	private final long startedAt = System.currentTimeMillis();
	private long connectedAt = 0;
	private String messageId;
	private String sipServer;
	private boolean callPlaced = false;
	private boolean callEnded = false;
	private WsipMaster master;

	private CallerInformation callerInformation;
	private CallControlsWidget callControls;
	private TextView callStatus;

	/** SIP callbacks come on the library's thread; their screen work is posted here. */
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call);

		destination = getIntent().getStringExtra(EXTRA_DEST);
		callType = (CallType) getIntent().getSerializableExtra(EXTRA_TYPE);
		callFrom = (CallFrom) getIntent().getSerializableExtra(EXTRA_FROM);
		String contactId = getIntent().getStringExtra(EXTRA_CONTACT_ID);

		callStatus = (TextView) findViewById(R.id.callStatus);
		callerInformation = (CallerInformation) findViewById(R.id.callerInformation);
		// The header's own buttons stay hidden; the controls widget below holds them.
		callerInformation.showInCallButton(false);
		if (callType == CallType.VOIP_INCOME) {
			callerInformation.setIncomingCallScreen();
			STOP_OUTGOING = true;
		}
		if (callFrom == CallFrom.TOPUP || callFrom == CallFrom.IMTU) {
			callerInformation.setDestinationForTopup(destination);
		} else if (contactId != null) {
			callerInformation.findDestinationViaContactId(this, destination, contactId);
		} else {
			callerInformation.findDestinationLookupKey(this, destination);
		}

		callControls = (CallControlsWidget) findViewById(R.id.callControls);
		callControls.setCallerNameView((EditText) findViewById(R.id.caller_id_name));
		callControls.setOnTriggerListener(this);
		callControls.showInCallButton(false);

		DialpadView dialpad = (DialpadView) findViewById(R.id.dialpad);
		dialpad.setTargetActivity(this);
		dialpad.enableTones();

		callStatus.setText(R.string.call_status_calling);
		if (getIntent().getBooleanExtra(EXTRA_BYPASS_CALL_START_API_CALL, false)) {
			register(destination);
		} else {
			new StartCallTask().execute();
		}
	}

	/**
	 * Registers the SIP account from the saved SIP settings; number is called once the
	 * registration is active.
	 */
	private void register(final String number) {
		if (STOP_OUTGOING && callType != CallType.VOIP_INCOME) {
			finish();
			return;
		}
		TescoPrefs prefs = new TescoPrefs(this);
		prefs.setUserAndPass();
		sipServer = prefs.getServer();
		String transport = prefs.getUseTLS() ? ";transport=tls" : "";
		String proxy = TextUtils.isEmpty(prefs.getProxy()) ? "" : "sip:" + prefs.getProxy() + transport;

		master = WsipMaster.getInstance(this).setOnCallState(() -> handler.post(this::showCallState)).init();
		master.setAccount("sip:" + prefs.getUserName() + "@" + sipServer, "sip:" + sipServer + transport, proxy,
				prefs.getUserName(), prefs.getPass(), registered -> handler.post(() -> onRegState(registered, number)));
	}

	/**
	 * Only the first registration answer counts; later ones come from ending the call.
	 */
	private void onRegState(boolean registered, String number) {
		if (callPlaced || callEnded) {
			return;
		}
		callPlaced = true;
		if (!registered || master.makeCall("sip:" + number + "@" + sipServer) == null) {
			endCall(R.string.call_status_failed);
		}
	}

	private void showCallState() {
		CallInfo info = master == null ? null : master.getCallInfo();
		if (info == null) {
			return;
		}
		if (info.getState() == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
			if (connectedAt == 0) {
				connectedAt = System.currentTimeMillis();
			}
			callStatus.setText(R.string.call_status_connected);
			callControls.showInCallButton(true);
		} else if (info.getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
			endCall(R.string.call_status_ended);
		}
	}

	/**
	 * Ends the call once: frees the SIP side, shows statusId, and for a call the back-end started
	 * fetches its status and details before closing.
	 */
	private void endCall(int statusId) {
		if (callEnded) {
			return;
		}
		callEnded = true;
		if (master != null) {
			master.endCall();
			master.unregister();
			master = null;
		}
		callStatus.setText(statusId);
		callControls.showInCallButton(false);
		recordCall();
		if (messageId != null) {
			new CallStatusTask().execute();
		} else {
			handler.postDelayed(this::finish, CLOSE_DELAY_MS);
		}
	}

	/**
	 * Writes the call to the recent calls as PstnCallListener does for a PSTN call: a call to a
	 * number as PAID, a user-to-user or incoming call as P2P, an incoming call that never connected
	 * as MISSED; CONNECTED with the connected seconds, or CANCELLED. Top-up, support and IMTU calls
	 * are not written.
	 */
	private void recordCall() {
		if (callFrom == CallFrom.TOPUP || callFrom == CallFrom.SUPPORT || callFrom == CallFrom.IMTU) {
			return;
		}
		boolean connected = connectedAt != 0;
		boolean incoming = callType == CallType.VOIP_INCOME;
		RecentCallType type = incoming && !connected ? RecentCallType.MISSED
				: incoming || callType == CallType.USER2USER ? RecentCallType.P2P : RecentCallType.PAID;
		new CallingCardData(this).createRecentCall(startedAt, destination, type,
				incoming ? Direction.INCOMING : Direction.OUTGOING,
				connected ? RecentCallStatus.CONNECTED : RecentCallStatus.CANCELLED,
				connected ? String.valueOf((System.currentTimeMillis() - connectedAt) / 1000) : "0");
	}

	/**
	 * Codes from CallControlsWidget: 3 end, 4/5 mute on/off, 8/9 speaker on/off. The widget shows
	 * and hides the dial pad itself (23/24).
	 */
	@Override
	public void onTrigger(int whichHandle) {
		switch (whichHandle) {
			case 3:
				endCall(R.string.call_status_ended);
				break;
			case 4:
			case 5:
				if (master != null) {
					master.mute(whichHandle == 4);
				}
				break;
			case 8:
			case 9:
				if (master != null) {
					master.speaker(whichHandle == 8);
				}
				break;
		}
	}

	/**
	 * Sends the digit of a dial-pad key to the far end; Key calls it for 0-9, * and #.
	 */
	public void sendDTMFToServer(int keyCode) {
		if (master == null) {
			return;
		}
		String digit = keyCode == KeyEvent.KEYCODE_STAR ? "*"
				: keyCode == KeyEvent.KEYCODE_POUND ? "#" : String.valueOf(keyCode - KeyEvent.KEYCODE_0);
		master.sendDTMF(digit);
	}

	@Override
	protected void onDestroy() {
		callEnded = true;
		handler.removeCallbacksAndMessages(null);
		if (master != null) {
			master.endCall();
			master.unregister();
			master = null;
		}
		super.onDestroy();
	}

	/**
	 * Asks the back-end to start the call; the number it gives is then called over SIP.
	 */
	private class StartCallTask extends DialVoIPTask {

		StartCallTask() {
			super(CallActivity.this, destination, callType);
		}

		@Override
		protected void onPostExecute(JSONObject resp) {
			super.onPostExecute(resp);
			if (callEnded) {
				return;
			}
			messageId = getMessageId();
			if (numToCall != null) {
				register(numToCall);
			} else {
				callEnded = true;
				new MessageBox(CallActivity.this).withMessage(resp == null ? null : APIResult.errorMessage(resp),
						R.string.call_start_failed).then(CallActivity.this::finish).show();
			}
		}
	}

	/**
	 * Shows whether the far end rejected the call, otherwise goes on to the call's details.
	 */
	private class CallStatusTask extends CallStatusUpdateTask {

		CallStatusTask() {
			super(messageId);
		}

		@Override
		protected void onPostExecute(String status) {
			if (Constants.CALL_STATUS_REJECTED.equals(status)) {
				callStatus.setText(R.string.call_status_rejected);
				handler.postDelayed(CallActivity.this::finish, CLOSE_DELAY_MS);
			} else {
				new CallDetailsTask().execute();
			}
		}
	}

	/**
	 * Shows the call's duration and charges for a moment, then closes the screen.
	 */
	private class CallDetailsTask extends GetCallDetailsTask {

		CallDetailsTask() {
			super(CallActivity.this, messageId, destination);
		}

		@Override
		protected void onPostExecute(Void result) {
			if (!TextUtils.isEmpty(duration)) {
				callStatus.setText(getString(R.string.call_details, duration, charges));
			}
			handler.postDelayed(CallActivity.this::finish, CLOSE_DELAY_MS);
		}
	}
}
