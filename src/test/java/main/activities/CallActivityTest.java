package main.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import main.AppHost;
import main.Constants;
import main.R;
import main.Settings;
import main.SignedInTest;
import main.enums.CallFrom;
import main.enums.CallType;
import main.utils.CallDirectionHelper;
import main.utils.CallRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * J29 (a VoIP and a user-to-user call) and J30 (an incoming VoIP call): each reaches the call
 * screen, connects, sends a key from the in-call keypad and ends.
 */
@RunWith(RobolectricTestRunner.class)
public class CallActivityTest extends SignedInTest {
	private final Application app = AppHost.app();

	@Before
	public void onWifi() {
		Settings.setPreferedCallType(Settings.CallType.WIFI);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
	}

	@Test
	public void voipAndUserToUserCallsConnectSendAKeyAndEnd() {
		new CallDirectionHelper(app).setDestination("+4930123456").setCallFrom(CallFrom.KEYPAD).makeCall();
		connectSendKeyAndEnd();

		new CallDirectionHelper(app).setDestination("+447700900002").setCallType(CallType.USER2USER)
				.setCallFrom(CallFrom.RECENT).makeCall();
		connectSendKeyAndEnd();
	}

	@Test
	public void incomingVoipCallConnectsSendsAKeyAndEnds() {
		CallRunner.SIPConnectedReceiver.destination = "442079460010";
		CallRunner.SIPConnectedReceiver.type = CallType.VOIP_INCOME;
		app.sendBroadcast(new Intent(Constants.SIP_SERVICE_STARTED));
		connectSendKeyAndEnd();
	}

	@Test
	public void refusedCallStartShowsTheBackEndsMessageAndCloses() {
		new CallDirectionHelper(app).setDestination("+447700900099").setCallType(CallType.USER2USER)
				.setCallFrom(CallFrom.RECENT).makeCall();
		host.settle();
		assertTrue(host.visibleTexts().contains("That number does not use the app."));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle();
		assertNull(host.find(CallActivity.class));
	}

	/** The call dials the access number that the back-end gives (and that the incoming call names). */
	private void connectSendKeyAndEnd() {
		ShadowLog.reset();
		host.settle();
		CallActivity call = host.find(CallActivity.class);
		assertNotNull(call);
		assertTrue(host.visibleTexts().contains("Connected"));
		assertTrue(sipLogHas("to sip:442079460010@"));

		View controls = call.findViewById(R.id.callControls);
		controls.findViewById(R.id.dialpadButton).performClick();
		View five = ((ViewGroup) ((ViewGroup) call.findViewById(R.id.dialpad)).getChildAt(1)).getChildAt(1);
		five.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		five.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals("5", ((EditText) call.findViewById(R.id.caller_id_name)).getText().toString());
		assertTrue(sipLogHas("DTMF 5"));

		controls.findViewById(R.id.endcall_big_btn).performClick();
		assertTrue(host.visibleTexts().contains("Call ended"));
		host.settle();
		assertNull(host.find(CallActivity.class));
		assertTrue(sipLogHas("DISCONNECTED"));
	}

	private static boolean sipLogHas(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WSIP")) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}
}
