/*
 * Asks the API in the background for the status of one message id and returns the first status
 * string, or null. It extends AsyncTask directly, so it has no progress dialog, no error routing
 * and no onPostExecute of its own.
 */
package main.tasks;

import android.os.AsyncTask;

import main.API;
import main.CallingCardApplication;
import main.Settings;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallStatusUpdateTask extends AsyncTask<Void, Void, String> {

	String messageId = "";
	
	public CallStatusUpdateTask(String messageId) {
		this.messageId = messageId;
	}
	
	 @Override
	    protected String doInBackground(Void... voids) {
	        String status = null;

	        try {
	            JSONArray messageIds = new JSONArray();
            JSONObject jobj = null;
            // The id is wrapped in a one-element JSON array and sent as that array's text, so an
            // id of m1 goes out as ["m1"].
            messageIds.put(messageId);
            jobj = API.callStatusUpdate(Settings.getCLI(), messageIds.toString(), 
            		CallingCardApplication.getSavedHandsetId(), Settings.getRegistrationId());

	            // A null response throws here and falls into the catch, so the returned status
	            // stays null. A response without StatusUpdates, with an empty array, or without a
	            // Status key also returns null.
	            if (jobj.has("StatusUpdates")) {
	                    JSONArray statusUpdates = jobj.getJSONArray("StatusUpdates");
	                    if (statusUpdates.length() > 0) {
	                            jobj = statusUpdates.getJSONObject(0);
	                            if (jobj.has("Status")) {
	                                    status = jobj.getString("Status");
	                            }
	                    }
	            }

	        } catch (Exception e) {
	            e.printStackTrace();
	        } catch (Error err) {}

	        return status;
	    }
}
