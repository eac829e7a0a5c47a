/*
 * Starts a call request on a background thread and, once it returns, records the number to dial
 * and the message ID. doWork picks the API call from the call type: VOIP normalizes the
 * destination first, USER2USER passes it unchanged, and VOIP_INCOME sends no request but builds a
 * success response locally. onPostExecute then reads that response. getMessageId has a value only
 * after onPostExecute has run with a non-null response.
 */
package main.tasks;

import android.util.Log;

import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.Constants;
import main.ContactUtils;
import main.Settings;
import main.activities.CallActivity;
import main.enums.CallType;
import main.utils.PhoneNumber;

import org.json.JSONException;
import org.json.JSONObject;

public class DialVoIPTask extends ProgressTask<Void, Void, JSONObject>
{
	private String destination;
	private CallType callType;
	protected String numToCall;
	private String messageId;
	private CallActivity activity;
	
	public DialVoIPTask(CallActivity activity, String destination, CallType callType)
	{
		super(activity);
		this.activity = activity;
		this.destination = destination;
		this.callType = callType;
	}
	
	/**
	 * Any failure, including a timeout, becomes a null result, and onPostExecute then records
	 * nothing.
	 */
	@Override
	protected JSONObject doInBackground(Void... params)
	{
		try
		{
			return doWork();
		}
		catch(TimeoutException e)
		{
			// a timeout yields no result
		}
		catch(Throwable e)
		{
			Log.w("API Call", "Unexpected error", e);
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(JSONObject resp)
	{
		super.onPostExecute(resp);
		if(resp != null)
		{
			// Incoming calls dial the given destination. Other types take the DDI access number
			// from the response, and only on a success code, so a failed response leaves numToCall
			// null while messageId is still read.
			if (callType == CallType.VOIP_INCOME)
			{
				this.numToCall = destination;
			}
			else if(APIResult.respCode(resp) == Constants.API_RESPONSE_CODE_SUCCESS)
			{
				this.numToCall = Settings.getResolvedDDIAccessNumber(APIResult.DDI(resp));
			}
			this.messageId = APIResult.messageID(resp);
		}
	}
	
	protected JSONObject doWork() throws TimeoutException
	{
		JSONObject resp = null;
		switch (callType) {
		case VOIP:
			PhoneNumber number = ContactUtils.prepareNumber(activity, this.destination);
			// Replaces the stored destination with its normalized form, while the API is sent the
			// number without its leading plus.
			destination = number.getPhoneNumber();
			resp = API.callStartVOIP(Settings.getCLI(), Settings.getPAN(),
					Settings.getRegistrationId(), number.getPhoneNumberWithoutPlus());
			break;
		case USER2USER:
			resp = API.callStartUserToUser(Settings.getCLI(),
					Settings.getPAN(), Settings.getRegistrationId(), this.destination);
			break;
		case VOIP_INCOME:
			// No request is needed for an incoming call, so a response with RespCode 200 is built
			// locally and onPostExecute treats it like any other non-null result.
			resp = new JSONObject();
			try
			{
				resp.put("RespCode", 200);
			} catch (JSONException e)
			{
			}
			break;
		// Any other call type returns null, so onPostExecute records nothing.
		default:
			break;
		}
		return resp;
	}

	public String getMessageId()
	{
		return messageId;
	}
}
