/*
 * Checks a CLI with the API, records it as activated and then chains to one of three registration
 * tasks. A successful check that returns a PAN leads to the verify-card task when verifyOnly is
 * set, or to the matched-card task otherwise. Any other result leads to the new-card task.
 * setWithoutNumber and setVerifyOnly return this for chaining and take effect only if called
 * before execute.
 */
package main.tasks;

import android.app.Activity;

import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.Constants;
import main.Settings;

import org.json.JSONObject;

public class CheckCliTask extends APICallTask {
	private String cli;
	private String appVersion;
	private boolean withoutNumber;
	private boolean verifyOnly;
	
	public CheckCliTask(Activity activity, String cli, String appVersion) {
		super(activity);
		this.cli = cli;
		this.appVersion = appVersion;
	}

	@Override
	protected JSONObject doWork() throws TimeoutException {
		return API.checkCli(cli, handsetId, appVersion, true);
	}
	
	@Override
	protected void handleResult(JSONObject result) {
		// These three settings are saved for every non-empty response, before the branch below,
		// even when it falls through to a new card.
		Settings.setCLI(cli);
		Settings.setActivationFlag(true);
		Settings.setShowAddNumberButton(withoutNumber);
		
		if (APIResult.respCode(result) == Constants.API_RESPONSE_CODE_SUCCESS && APIResult.pan(result) != null) {
			if (verifyOnly) {
				new RegisterCLIVerifyCardTask(
					getActivity(),
					APIResult.pan(result),
					"",
					appVersion,
					null,
					false
				).execute();
			} else {
				new RegisterMatchedCardTask(
						getActivity(),
						APIResult.pan(result),
						appVersion
				).execute();
			}

		} else {
			new RegisterNewCardTask(getActivity(), appVersion, null).execute();
		}
	}

	public CheckCliTask setWithoutNumber(boolean withoutNumber) {
		this.withoutNumber = withoutNumber;
		return this;
	}

	public CheckCliTask setVerifyOnly(boolean verifyOnly) {
		this.verifyOnly = verifyOnly;
		return this;
	}
}
