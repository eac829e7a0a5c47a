/*
 * Sends the same one-conversation query as its parent but for messages after the given time. It
 * keeps the parent's fromCli, count and since values, runs with no dialog and saves nothing to the
 * database.
 */
package main.tasks;

import android.app.Activity;

import main.API;
import main.CallingCardApplication;
import main.Settings;

import org.json.JSONObject;

/*
 * gets all messages for a conversation after a given time
 */
public class GetInstantMessagesForConversationAfterTask extends GetInstantMessagesForConversationTask
{

	public GetInstantMessagesForConversationAfterTask(Activity activity, String messageCount, String fromCli, String time)
	{
		super(activity, messageCount, fromCli, time);
	}
	
	@Override
	protected JSONObject fetchMessages()
	{
		JSONObject response = null;
		// Exceptions and Errors give a null response, so the parsed list stays empty.
		try { response = API.getInstantMessagesForConversationAfter(Settings.getCLI(), Settings.getRegistrationId(), CallingCardApplication.getSavedHandsetId(), fromCli, messageCount, since); } catch (Exception|Error e) {}
		
		return response;
	}

}
