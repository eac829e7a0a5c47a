package main.tasks;

import android.os.AsyncTask;

import main.API;
import main.APIResult;
import main.CallingCardApplication;
import main.Constants;
import main.Settings;
import main.activities.MainActivity;

import org.json.JSONObject;

/**
 * Re-registers the verified number in the background with no UI, refreshing the registration id.
 */
public class SilentUpdateUserRegistrationTask extends AsyncTask<Void, Void, Void> {

	public SilentUpdateUserRegistrationTask() {
		// Marked saved up front, and reset below when the server returns a non-zero code or the call fails.
		if (Settings.getGCMRegistrationId() != null)
			Settings.setGCMIdSaved(true);
	}

	protected Void doInBackground(Void... params) {
		// Exceptions and Errors are swallowed after clearing the GCM flag.
		try {
			JSONObject result = API.registerCLIVerified(Settings.getCLI(), Settings.getPAN(),
					CallingCardApplication.getSavedHandsetId(), CallingCardApplication.appVersion());
			if (APIResult.respCode(result) == Constants.API_RESPONSE_CODE_SUCCESS) {
				// A success without a registration id changes nothing.
				if (APIResult.registrationId(result) != null) {
					Settings.setRegistrationId(APIResult.registrationId(result));

					// Do a login and a full sync
					Settings.setFullSyncNeededOnNextLogin(true);

					// If no main screen exists, the full-sync flag stays set for the next login.
					if (MainActivity.getInstance() != null) {
						LoginTask task = new LoginTask(MainActivity.getInstance());
						task.setSilent();
						task.setFullSync();
						task.execute();
					}
				}
			} else {
				Settings.setGCMIdSaved(false);
			}
		} catch (Exception e) {
			// Fail silently
			Settings.setGCMIdSaved(false);
		} catch (Error e) {
			// Fail silently
			Settings.setGCMIdSaved(false);
		}
		return null;
	}
}
