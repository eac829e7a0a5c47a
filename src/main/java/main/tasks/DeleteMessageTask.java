/*
 * Deletes one message by id through the API in the background, with no progress dialog, and does
 * nothing with a usable result. A null or empty response still goes to the base class error
 * handling.
 */
package main.tasks;

import android.app.Activity;

import java.util.concurrent.TimeoutException;

import main.API;
import main.CallingCardApplication;
import main.Settings;

import org.json.JSONObject;

public class DeleteMessageTask extends APICallTask {
	String messageId = "";

	public DeleteMessageTask(Activity activity, String messageIdWS) {
		super(activity);
		messageId = messageIdWS;
	}

	@Override
	protected JSONObject doWork() throws TimeoutException {
		return API.deleteMessage(Settings.getCLI(),
				Settings.getRegistrationId(), CallingCardApplication.getSavedHandsetId(), messageId);
	}

	@Override
	protected void handleResult(JSONObject result) {

	}
	
	@Override 
    public void onPreExecute() {
        // No progress dialog for this task
    }
}
