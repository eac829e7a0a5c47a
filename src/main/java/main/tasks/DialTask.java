/*
 * Starts a call to a destination. Support and top-up calls skip the API and produce response code
 * 199. All other calls ask the API to start a PSTN or a user-to-user call, depending on callType.
 * handleResult dials the access number from the API on success and dials the normalised
 * destination for 199. For any other code it records a cancelled outgoing call and shows an error.
 */
package main.tasks;

import android.app.Activity;

import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.CallingCardApplication;
import main.Constants;
import main.ContactUtils;
import main.MessageBox;
import main.R;
import main.Settings;
import main.activities.MainActivity;
import main.data.CallingCardData;
import main.enums.CallFrom;
import main.enums.CallType;
import main.enums.Direction;
import main.enums.RecentCallStatus;
import main.enums.RecentCallType;
import main.objects.PstnCallDetails;

import org.json.JSONException;
import org.json.JSONObject;

public class DialTask extends APICallTask {
	private String destination;
	private CallType callType;
	private CallFrom callFrom;
	
	public DialTask(Activity activity, String destination, CallType callType, CallFrom callFrom) {
		super(activity);
		this.destination = destination;
		this.callType = callType;
		this.callFrom = callFrom;
	}

	@Override
	protected JSONObject doWork() throws TimeoutException {
		if (callFrom == CallFrom.SUPPORT || callFrom == CallFrom.TOPUP)  {
			// Direct dial without the API; 199 marks the call to be placed to the destination itself
			JSONObject result = new JSONObject();
			try {
				result.put("RespCode", 199);
			} catch (JSONException e) { }
			return result;
		} else {
			if (callType == CallType.PSTN)
	        	return API.callStart(Settings.getCLI(), Settings.getPAN(), Settings.getRegistrationId(), destination);
			return API.callStartUserToUser(Settings.getCLI(), Settings.getPAN(), Settings.getRegistrationId(), destination);
		}
	}
	
	@Override
	protected void handleResult(final JSONObject result) {
		int respCode = APIResult.respCode(result);
        switch (respCode) {
			case Constants.API_RESPONSE_CODE_SUCCESS:
				// The DDI from the response is resolved through Settings, and its first "44"
				// becomes "0". For example, "442071234567" turns into "02071234567", which is
				// passed to ContactUtils and then dialled.
				String ddi = Settings.getResolvedDDIAccessNumber(APIResult.DDI(result)).replaceFirst("44", "0");
				ContactUtils.ensureTescoContactPhoneNumber(getActivity(), ddi);
	        	makeCall(ddi);
				break;

			case 199:
				// Dials the destination's own normalised number instead of an access number, so
				// these calls go straight to the entered destination.
				String normalizedDDI = ContactUtils.prepareNumber(getActivity(), destination).getPhoneNumber();
				makeCall(normalizedDDI);
				break;

			default:
				// Record the failed call as a cancelled outgoing call
				new CallingCardData(getActivity()).createRecentCall(System.currentTimeMillis(), destination, RecentCallType.PAID, Direction.OUTGOING, RecentCallStatus.CANCELLED, "0");
				// If the task's activity is gone or finishing, the error box is shown on the
				// MainActivity instance instead. If that instance is null too, nothing is shown.
				if(getActivity()!=null && !getActivity().isFinishing()) {
					new MessageBox(getActivity()).withMessage(APIResult.errorMessage(result), R.string.call_start_failed).show();
				} else {
					if((MainActivity.getInstance() != null)) {
						new MessageBox(MainActivity.getInstance()).withMessage(APIResult.errorMessage(result), R.string.call_start_failed).show();
					}
				}
				break;
        }	
	}
	
	/**
	 * Both branches build the same PstnCallDetails and dial the same way, so callType does not
	 * change how the call is placed.
	 */
	private void makeCall(String ddi) {
		System.out.println("# Going to make a pstn call now");
    	if(callType == CallType.PSTN) {
    		PstnCallDetails pstn = new PstnCallDetails(ddi, destination, callFrom);
            CallingCardApplication.from(getActivity()).dial(getActivity(), pstn);
        } else {
        	PstnCallDetails pstn = new PstnCallDetails(ddi, destination, callFrom);
        	CallingCardApplication.from(getActivity()).dial(getActivity(), pstn);
        }
	}
}
