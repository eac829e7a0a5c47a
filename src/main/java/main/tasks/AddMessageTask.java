/*
 * Sends one message through API.sendMessage with the stored CLI, registration id and handset id.
 * It then shows a success or a failure message box, chosen by whether the response code equals the
 * success constant. Null or empty responses never reach handleResult, because the base class
 * routes them to its error handling.
 */
package main.tasks;

import android.app.Activity;

import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.CallingCardApplication;
import main.Constants;
import main.MessageBox;
import main.R;
import main.Settings;

import org.json.JSONObject;

public class AddMessageTask extends APICallTask {
	private String destination = "";
	private String time = "";
	private String content = "";

    /**
     * The constructor is protected, so only this package or a subclass can create the task.
     */
    protected AddMessageTask(Activity activity, String recipient, String message, String timeSent) {
        super(activity);
        this.destination = recipient;
        this.content = message;
        this.time = timeSent;
    }

    @Override
    protected JSONObject doWork() throws TimeoutException {
        return API.sendMessage(Settings.getCLI(), Settings.getRegistrationId(),
        		CallingCardApplication.getSavedHandsetId(), content, destination, time);
    }

    @Override
    protected void handleResult(JSONObject result) {
        if (APIResult.respCode(result) == Constants.API_RESPONSE_CODE_SUCCESS) {
			new MessageBox(getActivity()).withMessage(R.string.message_send_success).show();
		} else {
			new MessageBox(getActivity()).withMessage(R.string.message_send_failure).show();
		}
    }
}
