/*
 * Fetches the duration and charges of a finished call by its identifier and leaves them in the
 * protected duration and charges fields. The corresponding number is cleaned, normalized and sent
 * to the API without its plus sign. After a successful request the current PSTN call destination
 * setting is cleared. Exceptions and Errors are only printed, and the fields keep whatever they
 * held.
 */
package main.tasks;

import android.content.Context;
import android.os.AsyncTask;

import main.API;
import main.ContactUtils;
import main.Settings;
import main.utils.PhoneNumber;

import org.json.JSONObject;

public class GetCallDetailsTask extends AsyncTask<Void, Void, Void>
{
	String identifier = "";
	String correspondingCli = "";
	Context context;
	final int DELAY_MILLISECONDS = 1000;
	protected String duration = "";
	protected String charges = "";
	
	public GetCallDetailsTask(Context context, String identifier, String correspondingCli)
	{
		this.identifier = identifier;
		this.correspondingCli = correspondingCli;
		this.context = context;
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		try
		{
			// A blank identifier skips the request, so duration and charges stay empty and the
			// stored destination is not cleared.
			if(!identifier.trim().equalsIgnoreCase(""))
			{
				// Keeps only digits, '+' and '^'; for example "+44 (0) 123-45" becomes
				// "+44012345".
				correspondingCli = correspondingCli.replaceAll("[^+^\\d]", "");
				
				PhoneNumber correspondingPhone = ContactUtils.prepareNumber(context, correspondingCli);
				
				JSONObject response = API.getCallDetails(Settings.getRegistrationId(), Settings.getCLI(), identifier, correspondingPhone.getPhoneNumberWithoutPlus());
				// A key missing from the response leaves its field as the empty string.
				if(response.has("CallDuration"))
					duration =response.getString("CallDuration");
				
				if(response.has("CallCharges"))
					charges =response.getString("CallCharges");
				
				Settings.setCurrentPSTNCallDestination("");
				
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}catch(Error e){
			e.printStackTrace();
		}
		return null;
	}

}
