/*
 * Sends a settings JSON object to the server on a background thread, together with the stored
 * registration id, CLI and app version, and hands the server's reply to an optional callback on
 * the main thread.
 */
package main.tasks;

import android.os.AsyncTask;

import java.util.concurrent.TimeoutException;

import main.API;
import main.CallingCardApplication;
import main.Settings;

import org.json.JSONObject;

public class StoreUserSettingsTask extends AsyncTask<String, Void, JSONObject> {

    private StoreUserDataCallback callback;

    JSONObject jObj;

    public StoreUserSettingsTask(JSONObject jObj)
    {
        this.jObj = jObj;
    }

    public void setUserDataCallback(StoreUserDataCallback callback)
    {
        this.callback = callback;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        JSONObject result = null;


        try {
            result = API.storeUserSettingsV2(Settings.getRegistrationId(),Settings.getCLI(),CallingCardApplication.appVersion(),jObj);
        } catch (TimeoutException e) {
            e.printStackTrace();
        }


        return result;
    }

    @Override
    protected void onPostExecute(final JSONObject result) {

        // A timeout leaves result null and processing stops here, so the callback is never told
        // about a failed call.
        if (result == null) return;
        if (callback != null) callback.onDone(result);
    }

    public interface StoreUserDataCallback  {
        void onDone(JSONObject result);

    }

}
