/*
 * Uploads a debug message in the background when debugging is enabled, tagging each upload with a
 * sequence number shared across all instances. The message is sent Base64-encoded from its UTF-8
 * bytes, and only when CLI, saved handset id and registration id are all non-empty. Otherwise, or
 * on any failure, the result is null and onPostExecute does nothing; non-null responses are only
 * logged.
 */
package main.tasks;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.CallingCardApplication;
import main.Constants;
import main.Settings;

import org.json.JSONObject;

public class SendDebugLogTask extends AsyncTask<Void, Void, JSONObject> {
	/**
	 * Starts at 0 in each process; nextId is synchronized so concurrent tasks never receive the
	 * same value.
	 */
	private static long id = 0;
	String message;

	public SendDebugLogTask(String message) {
		this.message = message;
	}

	@Override
	protected final JSONObject doInBackground(Void... params) {
		try {
			String cli = Settings.getCLI();
			String handsetId = CallingCardApplication.getSavedHandsetId();
			String registrationId = Settings.getRegistrationId();

			if (!TextUtils.isEmpty(cli) && !TextUtils.isEmpty(handsetId) && !TextUtils.isEmpty(registrationId)) {
				// nextId is reached only when all three identifiers are present, so skipped
				// messages consume no number.
				return API.sendDebugLog(cli, handsetId, registrationId,
						Base64.encodeToString(message.getBytes("UTF-8"), Base64.DEFAULT), nextId());
			}
		} catch (TimeoutException e) {
		} catch (Throwable t) {
			Log.w("API Call", "Unexpected error", t);
		}
		return null;
	}

	@Override
	protected final void onPostExecute(JSONObject result) {
		if (result != null) {
			switch (APIResult.respCode(result)) {
				case Constants.API_RESPONSE_CODE_INVALID_REGISTRATION_DETAILS :
					// Invalid registration details
					Log.i("DebugLogTask", "ResponseCode:6 Invalid registration details");
					break;

				case 99 :
					// Unknown failure
					Log.i("DebugLogTask", "ResponseCode:99 Unknown failure");
					break;

				case 100 :
					Log.i("DebugLogTask", "");
					break;
			}
		}
	}

	private static synchronized long nextId() {
		return id++;
	}

	public static void execute(String message) {
		if (Settings.getDebuggingEnabled()) {
			new SendDebugLogTask(message).execute();
		}
	}
}
