/*
 * Runs the GetInstantMessagesTask flow but asks for messages after the given time rather than
 * before it. The since argument is stored in the parent's time field, and fetchMessages sends that
 * field; parsing, the dialog and optional saving come from the parent.
 */
package main.tasks;

import android.app.Activity;

import main.API;
import main.CallingCardApplication;
import main.Settings;

import org.json.JSONObject;

/*
 * gets all messages after a given time
 */
public class GetInstantMessagesAfterTask extends GetInstantMessagesTask
{

	public GetInstantMessagesAfterTask(Activity activity, String messageCount, String since, boolean showDialog, boolean saveFetchedMessagesInDatabase)
	{
		super(activity, messageCount, since, showDialog, saveFetchedMessagesInDatabase);
	}
	
	@Override
	protected JSONObject fetchMessages()
	{
		JSONObject response = null;
		// Exceptions and Errors both give null, which the parent turns into an empty list.
		try { response = API.getInstantMessagesAfter(Settings.getCLI(), Settings.getRegistrationId(), CallingCardApplication.getSavedHandsetId(),  messageCount, time); } catch (Exception|Error e) {}
		return response;
	}

}
