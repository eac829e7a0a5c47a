/*
 * Narrows the message fetch to a single conversation, set by fromCli, and to messages before the
 * given time. The task always runs without a progress dialog and without saving to the database.
 */
package main.tasks;

import android.app.Activity;

import main.API;
import main.CallingCardApplication;
import main.Settings;

import org.json.JSONObject;

/*
 * gets all messages for a conversation before a given time
 */
public class GetInstantMessagesForConversationTask extends GetInstantMessagesTask
{
	/**
	 * Holds the same value as time; fetchMessages here and in the After subclass send this field
	 * rather than time.
	 */
	String since = "";
	
	protected GetInstantMessagesForConversationTask(Activity activity, String messageCount, String fromCli, String time)
	{
		super(activity, messageCount, time, false, false);
		this.fromCli = fromCli;
		// Repeats the value the super constructor already stored in time.
		this.time = time;
		since = time;
	}
	
	@Override
	protected JSONObject fetchMessages()
	{

		JSONObject response = null;
		try { response = API.getInstantMessagesForConversationBefore(Settings.getCLI(), Settings.getRegistrationId(), CallingCardApplication.getSavedHandsetId(), fromCli, messageCount, since); } catch (Exception|Error e) {}
		
		return response;
	}
	
}
