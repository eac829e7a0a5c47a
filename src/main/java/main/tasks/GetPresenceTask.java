/*
 * Refreshes which contacts are online. It asks the API for online and offline number lists, writes
 * each number to the local contact data, and then broadcasts that contacts changed. A static
 * inProgress flag allows only one run at a time: runGetPresenceTask claims it atomically, and
 * onPostExecute releases it. No run starts while contacts are not yet synced. Building a task also
 * resets the shared fullSync flag to false.
 */
package main.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import main.API;
import main.Settings;
import main.data.ContactData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPresenceTask extends AsyncTask<Void, Void, List<ContactData>>
{	
	/**
	 * Shared by all instances; true from the moment a run is claimed until its onPostExecute.
	 */
	private static AtomicBoolean inProgress = new AtomicBoolean(false);
	public static AtomicBoolean fullSync = new AtomicBoolean(false);
	private Context mContext;
	
	/**
	 * A pending fullSync request is cleared as soon as any task is built.
	 */
	public GetPresenceTask(Context context){
		mContext = context;
		if(fullSync.get()){
			fullSync.set(false);
		}
	}
	
	@Override
	protected final List<ContactData> doInBackground(Void... params)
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
	
	protected List<ContactData> doWork() throws TimeoutException
	{
		// runGetPresenceTask has already set this; a task executed directly sets it here.
		inProgress.set(true);
		JSONObject presence = API.getPresence(Settings.getCLI(), Settings.getRegistrationId());
		List<ContactData> presenceQueryResponse = new ArrayList<ContactData>();
		
		if(presence != null)
		{
			// Stored online data is wiped only when a response arrives, so a null response leaves
			// it untouched.
			ContactData.wipeOnlineData(mContext);
			
			// Each list is parsed in its own try, so a malformed Online array still lets Offline
			// be read, and the reverse.
			if(!presence.isNull("Online"))
			{
				try
				{
					JSONArray onlineList = presence.getJSONArray("Online");
					if(onlineList != null && onlineList.length() > 0)
					{
						for(int i = 0; i < onlineList.length(); i++)
						{
							ContactData cd = new ContactData();
							cd.setPhoneNumber(onlineList.getString(i));
							cd.setOnline(true);
							// The same user flag is set to true for numbers in both lists, online
							// or not.
							cd.setTescoUser(true);
							presenceQueryResponse.add(cd);
						}
					}
				}
				catch(JSONException e)
				{
					Log.e("GetPresenceTask", e.toString());
				}
			}
			
			if(!presence.isNull("Offline"))
			{
				try
				{
					JSONArray offlineList = presence.getJSONArray("Offline");
					if(offlineList != null && offlineList.length() > 0)
					{
						for(int i = 0; i < offlineList.length(); i++)
						{
							ContactData cd = new ContactData();
							cd.setPhoneNumber(offlineList.getString(i));
							cd.setOnline(false);
							cd.setTescoUser(true);
							presenceQueryResponse.add(cd);
						}
					}
				}
				catch(JSONException e)
				{
					Log.e("GetPresenceTask", e.toString());
				}
			}
		}
		// Also reached when presence was null; the list is then empty and nothing is updated.
		for (ContactData presenceData : presenceQueryResponse){
			presenceData.updateContact(mContext);
		}
		return presenceQueryResponse;
	}
	
	@Override
	protected final void onPostExecute(List<ContactData> presenceData)
	{
		// Released even after a failure, so the next runGetPresenceTask call can start a new run.
		inProgress.set(false);
		if (presenceData != null){
			// An empty list from a null API response still broadcasts; only a null result from an
			// exception skips it.
			mContext.sendBroadcast(new Intent("com.wavecrest.activities.contacts.updated"));
		}
	}
	
	public static void runGetPresenceTask(Context context){
		runGetPresenceTask(context, false);
	}
	
	public static void runGetPresenceTask(Context context, boolean getAll){
		// If another run holds the flag the call does nothing; if contacts are not synced the flag
		// is released at once.
		if(inProgress.compareAndSet(false, true)){
			if (Settings.isContactsSynced()){
				GetPresenceTask getPresenceTask = new GetPresenceTask(context);
				getPresenceTask.execute();
			} else {
				inProgress.set(false);
			}
		}
	}
}
