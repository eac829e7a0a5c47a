/*
 * Reuses the parsing in GetInstantMessagesTask but sends the incoming-call notification query,
 * with no dialog and no database save. Both UI callbacks are emptied, so the list is parsed in the
 * background and then nothing is done with it here.
 */
package main.tasks;

import android.app.Activity;

import java.util.ArrayList;

import main.API;
import main.CallingCardApplication;
import main.Settings;
import main.data.InstantMessage;

import org.json.JSONObject;

/*
 * fetches the incoming call notification from the API
 */
public class GetIncomingCallTask extends GetInstantMessagesTask
{

	public GetIncomingCallTask(Activity activity, String messageCount, String time)
	{
		super(activity, messageCount, time, false, false);
	}
	
	@Override
	public void onPreExecute()
	{
	}
	
	@Override
	protected void onPostExecute(ArrayList<InstantMessage> result)
	{
		
	}
	
	@Override
	protected JSONObject fetchMessages()
	{
		JSONObject response = null;
		// Any exception gives a null response, which the parent turns into an empty list.
		try { response = API.getIncomingCallForNotification(Settings.getCLI(), Settings.getRegistrationId(), CallingCardApplication.getSavedHandsetId(),  messageCount,time); } catch (Exception e) {}
		
		return response;
	}

}
