/*
 * Drives calls end to end with Wi-Fi forced up: an outgoing call started through
 * CallDirectionHelper, or an incoming one announced by broadcast, must open CallActivity, show
 * Connected, dial the back-end's access number, send a DTMF key from the in-call keypad and end.
 * connectSendKeyAndEnd holds these shared steps and checks them partly through the SIP lines that
 * ShadowLog captures under one tag. Each step settles through host before anything is asserted.
 * The back-end keeps the balance that a call debits, and the recents tab reads the calls back, the
 * latest first.
 */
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
import android.widget.ListView;
import android.widget.TextView;

import main.AppHost;
import main.Constants;
import main.R;
import main.Settings;
import main.SignedInTest;
import main.data.CallingCardData;
import main.data.RecentCall;
import main.enums.CallFrom;
import main.enums.CallType;
import main.enums.RecentCallStatus;
import main.enums.RecentCallType;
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
 * A VoIP and a user-to-user call, and an incoming VoIP call: each reaches the call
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
	public void voipAndUserToUserCallsConnectSendAKeyEndWithTheirDetailsAndShowInRecents() throws Exception {
		// A foreign landline dialled from the keypad with no call type given; the cost asserted
		// below expects it to be billed.
		new CallDirectionHelper(app).setDestination("+4930123456").setCallFrom(CallFrom.KEYPAD).makeCall();
		// A call of a second or more: one started minute at Germany's landline rate, debited.
		assertTrue(connectSendKeyAndEnd(1100).matches("Duration [1-9]\\d*, cost 0\\.02"));
		// The back-end starts this card at 12.50, the login balance the other tests show, so one
		// debit of 0.02 leaves 12.48.
		assertEquals(12.48, backend.balance(CLI), 0.001);

		new CallDirectionHelper(app).setDestination("+447700900002").setCallType(CallType.USER2USER)
				.setCallFrom(CallFrom.RECENT).makeCall();
		// Ended at once, a user-to-user call costs 0.00, so the balance stays at the 12.48 left by
		// the first call.
		assertTrue(connectSendKeyAndEnd(0).matches("Duration \\d+, cost 0\\.00"));
		assertEquals(12.48, backend.balance(CLI), 0.001);

		MainActivity main = host.start(new Intent(app, MainActivity.class));
		main.findViewById(R.id.recentsTab).performClick();
		host.settle();
		ListView list = main.findViewById(R.id.recents_list);
		// Two calls give two rows; row 0 is the user-to-user call made second, so the newest call
		// comes first.
		assertEquals(2, list.getChildCount());
		assertEquals("+447700900002", ((TextView) list.getChildAt(0).findViewById(R.id.destination)).getText().toString());
		assertEquals("+4930123456", ((TextView) list.getChildAt(1).findViewById(R.id.destination)).getText().toString());
	}

	@Test
	public void incomingVoipCallConnectsSendsAKeyAndEndsAsAnIncomingUserToUserCall() throws Exception {
		// Set before the broadcast so the receiver that handles SIP_SERVICE_STARTED sees this
		// caller and type; the same number is the one connectSendKeyAndEnd looks for in the SIP
		// log.
		CallRunner.SIPConnectedReceiver.destination = "442079460010";
		CallRunner.SIPConnectedReceiver.type = CallType.VOIP_INCOME;
		app.sendBroadcast(new Intent(Constants.SIP_SERVICE_STARTED));
		// The returned status is not used here; the stored last call is checked instead.
		connectSendKeyAndEnd(0);
		RecentCall call = new CallingCardData(app).getLastCall();
		// An incoming VoIP call is stored as P2P, and as CONNECTED because it got through.
		assertEquals(RecentCallType.P2P, call.getCallType());
		assertEquals(RecentCallStatus.CONNECTED, call.getCallStatus());
	}

	@Test
	public void refusedCallStartShowsTheBackEndsMessageAndCloses() {
		// The back-end refuses this destination at call start; its message shows in a dialog, and
		// confirming the dialog must close CallActivity.
		new CallDirectionHelper(app).setDestination("+447700900099").setCallType(CallType.USER2USER)
				.setCallFrom(CallFrom.RECENT).makeCall();
		host.settle();
		assertTrue(host.visibleTexts().contains("That number does not use the app."));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle();
		assertNull(host.find(CallActivity.class));
	}

	/**
	 * The call dials the access number that the back-end gives (and that the incoming call names);
	 * after the given milliseconds it is ended. Gives the last status the call screen showed.
	 */
	private String connectSendKeyAndEnd(long millis) throws InterruptedException {
		// Clears earlier log lines so the SIP checks below see only this call.
		ShadowLog.reset();
		host.settle();
		CallActivity call = host.find(CallActivity.class);
		assertNotNull(call);
		assertTrue(host.visibleTexts().contains("Connected"));
		// For outgoing calls this is the access number; for the incoming call it is the
		// destination set on the receiver.
		assertTrue(sipLogHas("to sip:442079460010@"));

		View controls = call.findViewById(R.id.callControls);
		controls.findViewById(R.id.dialpadButton).performClick();
		// The keypad is a grid of rows, and the second key of the second row is the 5 that the
		// next asserts expect.
		View five = ((ViewGroup) ((ViewGroup) call.findViewById(R.id.dialpad)).getChildAt(1)).getChildAt(1);
		// The key is pressed by a touch down and up rather than a click; zero times and
		// coordinates are enough for that.
		five.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		five.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals("5", ((EditText) call.findViewById(R.id.caller_id_name)).getText().toString());
		assertTrue(sipLogHas("DTMF 5"));

		// Keeps the call up long enough to have a duration: 1100 ms gives at least one second, and
		// 0 ends the call at once.
		Thread.sleep(millis);
		controls.findViewById(R.id.endcall_big_btn).performClick();
		// Checked before settling, while the screen still shows its ending state; settling then
		// lets it close.
		assertTrue(host.visibleTexts().contains("Call ended"));
		host.settle();
		assertNull(host.find(CallActivity.class));
		assertTrue(sipLogHas("DISCONNECTED"));
		// Read from the closed activity's view, which still holds the last status it showed.
		return ((TextView) call.findViewById(R.id.callStatus)).getText().toString();
	}

	private static boolean sipLogHas(String text) {
		// Only lines logged under the WSIP tag count, and any line containing the text is a match.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WSIP")) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}
}
