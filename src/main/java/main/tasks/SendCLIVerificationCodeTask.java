/*
 * Asks the server to send a verification code for the given CLI. On success it opens
 * ConfirmationActivity carrying the registration mode, pan and pin so registration can continue
 * there; failures go to the inherited handleError.
 */
package main.tasks;

import android.content.Intent;

import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.CallingCardApplication;
import main.Constants;
import main.activities.BaseActivity;
import main.activities.ConfirmationActivity;
import main.activities.UpgradeFlowActivity;
import main.enums.RegMode;

import org.json.JSONObject;

public class SendCLIVerificationCodeTask extends APICallTask {
	String cli;
	RegMode registerMode;
	String pan;
	String pin;

	public SendCLIVerificationCodeTask(BaseActivity activity, String cli, RegMode regMode, String pan, String pin) {
		super(activity);
		this.cli = cli;
		this.registerMode=regMode;
		this.pan=pan;
		this.pin=pin;
	}

	@Override
	protected JSONObject doWork() throws TimeoutException {
		return API.sendCLIVerification(cli, handsetId, CallingCardApplication.appVersion());
	}

	@Override
	protected void handleResult(JSONObject result) {
	
		if (APIResult.respCode(result) == Constants.API_RESPONSE_CODE_SUCCESS) {
			Intent intent = new Intent(getActivity(), ConfirmationActivity.class);
			// RegMode goes in as an enum extra, which works because Java enums are Serializable;
			// the shown callers pass a null pin for the matched-card and new-card modes.
			intent.putExtra("registerMode",registerMode);
			intent.putExtra("pan",pan);
			intent.putExtra("pin",pin);
			getActivity().startActivity(intent);
			// Only an UpgradeFlowActivity is finished; other callers stay underneath the
			// confirmation screen.
			if(getActivity()!=null && (getActivity() instanceof UpgradeFlowActivity)){
				getActivity().finish();
			}
		} else {
			handleError();
		}
	}
}
