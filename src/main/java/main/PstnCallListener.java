/*
 * Follows the phone's call state for one outgoing call started from an activity, and when that
 * call ends records it in the recent calls database and returns to MainActivity. OFFHOOK marks the
 * start and stores its time; the next IDLE logs the call, stops listening and, if MainActivity has
 * an instance, starts it with the destination's country code as an extra. inCall is static, so
 * every listener shares it and getInCall reads it.
 */
package main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import main.activities.MainActivity;
import main.data.CallingCardData;
import main.enums.CallFrom;
import main.enums.Direction;
import main.enums.RecentCallStatus;
import main.enums.RecentCallType;
import main.utils.RateUtils;

public class PstnCallListener extends PhoneStateListener {

	static boolean inCall = false;
	String destination = "";
	long callStartTimestamp = 0;
	long callStartTime = 0;
	Activity activity = null;
	CallFrom callFrom;

	public PstnCallListener(Activity activity, String destination, CallFrom callFrom) {
		this.destination = destination;
		this.activity = activity;
		this.callFrom = callFrom;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:
			// call ended or not started yet
			if (inCall) {
				inCall = false;
				this.insertRecentCall();
				TelephonyManager telephonyManager =
						(TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
				// Unregisters this listener, so later calls are not tracked through it.
				telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
				if(MainActivity.getInstance() !=null) {
					Intent intent = new Intent(activity, MainActivity.class);
					intent.putExtra("PSTNCallComplete",
							RateUtils.getCountryCodeForCli(activity, destination));
					activity.startActivity(intent);
				}
			}
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			inCall = true;
			callStartTimestamp  = System.currentTimeMillis();
			callStartTime = (callStartTimestamp/1000);
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			break;
		default:
			break;
		}
	}

	private void insertRecentCall(){

		// Duration is in whole seconds: a start at 1,000 s and an end at 1,065 s gives "65", which
		// is stored as a string.
		long lTimeEnded = System.currentTimeMillis()/1000;
		long callDuration = lTimeEnded - callStartTime;

		//Mark that the call has been tracked.
		if(!Settings.isAdXCallTracked()) {
			Settings.setAdXCalLTracked(true);
		}

		// Calls from the top-up, support and IMTU sources are not written to the recent calls
		// table.
		if(callFrom != CallFrom.TOPUP && callFrom != CallFrom.SUPPORT && callFrom != CallFrom.TOPUP && callFrom != CallFrom.IMTU)
		{
			CallingCardData callingCardDB = new CallingCardData(activity);
			callingCardDB.createRecentCall(callStartTimestamp,
					destination,
					RecentCallType.PAID,
					Direction.OUTGOING,
					RecentCallStatus.CONNECTED,
					callDuration+"");


		}

	}
	public static boolean getInCall() {
		return inCall;
	}

}
