/*
 * Fetches a batch of instant messages on a background thread, turns the JSON into InstantMessage
 * objects and, if asked, saves them locally. Subclasses replace only fetchMessages to choose the
 * API query, and doInBackground parses whatever response it returns. The optional progress dialog
 * opens in onPreExecute and closes in onPostExecute, so an override of one should account for the
 * other. If parsing fails partway, the messages read so far are still returned and none are saved.
 */
package main.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import main.API;
import main.APIResult;
import main.CallingCardApplication;
import main.Constants;
import main.R;
import main.Settings;
import main.data.CallingCardData;
import main.data.InstantMessage;
import main.enums.Direction;
import main.enums.MessageStatus;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetInstantMessagesTask extends AsyncTask<Void, Void, ArrayList<InstantMessage>>
{
	/**
	 * Created only when showDialog is true; otherwise it stays null, which onPostExecute checks.
	 */
	private ProgressDialog progressDialog;
	String fromCli = "";
	String messageCount = "";
	String time = "";
	boolean saveFetchedMessagesInDatabase = false;
	boolean showDialog= true;
	
	Activity activity;
	
	public GetInstantMessagesTask(Activity activity, String messageCount, String time, boolean showDialog, boolean saveFetchedMessagesInDatabase)
	{
		this.activity = activity;
		this.messageCount = messageCount;
		this.time = time;
		this.saveFetchedMessagesInDatabase = saveFetchedMessagesInDatabase;
		this.showDialog = showDialog;
	}
	
	@Override
	public void onPreExecute()
	{
		if(showDialog)
			progressDialog = ProgressDialog.show(activity, activity.getString(R.string.in_progress), activity.getString(R.string.loading));
	}
	
	@Override
	protected ArrayList<InstantMessage> doInBackground(Void... params)
	{
		ArrayList<InstantMessage> messages = new ArrayList<InstantMessage>();
		
		try
		{
			JSONObject response = fetchMessages();
			
			// A null response or a non-success code returns an empty list.
			if(response != null)
			{
				if(APIResult.respCode(response) == Constants.API_RESPONSE_CODE_SUCCESS)
				{
					JSONArray mess = null;
					// A missing or JSON-null Messages key is handled the same as an empty array.
					if(response.has("Messages") && !response.isNull("Messages"))
					 mess = response.getJSONArray("Messages");
					
					if(mess != null && mess.length() > 0)
					{
						for(int i = 0; i < mess.length(); i++)
						{
							InstantMessage im = new InstantMessage();
							
							JSONObject jObj = mess.getJSONObject(i);
							
							if(jObj.has("MessageID"))
								im.setMessageId(Long.parseLong(jObj.getString("MessageID")));
							
							boolean isIncomingMessage = false;
							// A sender equal to the user's own normalized CLI makes the message
							// outgoing; any other sender makes it incoming and becomes its CLI.
							// Without FromCLI the direction stays unset and ToCLI supplies the
							// CLI.
							if(jObj.has("FromCLI"))
							{
								String fromNumber = jObj.getString("FromCLI");
								if(API.normalizedCLI(Settings.getCLI()).equalsIgnoreCase(fromNumber))
								{
									im.setDirection(Direction.OUTGOING);
								}
								else
								{
									im.setCli(fromNumber);
									im.setDirection(Direction.INCOMING);
									isIncomingMessage = true;
								}
							}
							// If we didn't match the CLI above, then the CLI must be the destination number
							if(jObj.has("ToCLI") && ! isIncomingMessage)
							{
								im.setCli(jObj.getString("ToCLI"));
							}
							
							if(jObj.has("Content"))
								im.setContent(jObj.getString("Content"));
							
							if(jObj.has("CreatedDate")) 
							{
								// The raw string is kept for later API calls and also parsed by
								// position: characters 0-3 year, 4-5 month, 6-7 day, 8-9 hour,
								// 10-11 minute, 12-13 second, 14-16 milliseconds. A shorter string
								// or non-digits in those spans throws and ends parsing.
								String dateString = jObj.getString("CreatedDate");

								im.setTimeForApi(dateString);
								// parse date from API
								Calendar cal = new GregorianCalendar();
								cal.set(Calendar.YEAR, Integer.parseInt(dateString.substring(0, 4)));


								// Calendar months count from zero, so a month field of 01 becomes
								// 0.
								cal.set(Calendar.MONTH, Integer.parseInt(dateString.substring(4, 6)) - 1);
								cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateString.substring(6, 8)));
								cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(dateString.substring(8, 10)));
								cal.set(Calendar.MINUTE, Integer.parseInt(dateString.substring(10, 12)));
								cal.set(Calendar.SECOND, Integer.parseInt(dateString.substring(12, 14)));
								cal.set(Calendar.MILLISECOND, Integer.parseInt(dateString.substring(14, 17)));
								cal.setTimeZone(TimeZone.getTimeZone("UTC"));

								// Stored as epoch milliseconds in string form.
								im.setTime(cal.getTimeInMillis() + "");
							}
							
							// Message Status
							if(im.getDirection() == Direction.INCOMING)
							{
								if(jObj.has("Status"))
								{
									if(jObj.getString("Status").equalsIgnoreCase("New"))
										im.setMessageStatus(MessageStatus.NEW);
									else
										im.setMessageStatus(MessageStatus.READ);
								}
								else
									im.setMessageStatus(MessageStatus.READ);
							}
							else
							{
								if(jObj.has("Status"))
								{
									if(jObj.getString("Status").equalsIgnoreCase("New"))
										im.setMessageStatus(MessageStatus.SENT);
									else
										im.setMessageStatus(MessageStatus.DELIVERED);
								}
								else
									im.setMessageStatus(MessageStatus.DELIVERED);
							}
							
							messages.add(im);
						}
						// Saving runs only after every entry has parsed, so a failure partway
						// through saves nothing.
						if(saveFetchedMessagesInDatabase)
						{
							CallingCardData cardData = new CallingCardData(activity); 
							cardData.addMessages(messages);
						}
					}
				}
			}
		}
		catch(Error e){}
		catch(Exception e){}
		
		// Because Errors and exceptions are swallowed above, this may be a partial list or an
		// empty one.
		return messages;
	}
	
	@Override
	protected void onPostExecute(ArrayList<InstantMessage> result)
	{
		if(progressDialog != null)
		progressDialog.dismiss();
	}

	/**
	 * Default query: up to messageCount messages before time.
	 */
	protected JSONObject fetchMessages()
	{
		JSONObject response = null;
		try { response = API.getInstantMessagesBefore(Settings.getCLI(), Settings.getRegistrationId(), CallingCardApplication.getSavedHandsetId(),  messageCount, time); } catch (Exception|Error e) {}
		return response;
	}
}
