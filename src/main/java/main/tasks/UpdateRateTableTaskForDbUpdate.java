/*
 * Fetches and stores a rate table version like UpdateRateTableTask, but from a plain Context, with
 * no UI, no result, no broadcast and no overlap guard.
 */
package main.tasks;

import android.content.Context;
import android.os.AsyncTask;

import main.API;
import main.APIResult;
import main.Constants;
import main.Settings;
import main.data.CallingCardData;

import org.json.JSONObject;

public class UpdateRateTableTaskForDbUpdate extends AsyncTask<Void, Void, Void> {

    String rateTableVersion = "";
    Context context;

    public UpdateRateTableTaskForDbUpdate( Context context,String rateTableVersion) {
        this.rateTableVersion = rateTableVersion;
        this.context = context;
    }


    @Override
    protected Void doInBackground(Void... params) {
        // Every exception and error in this block is swallowed, so a failed fetch leaves the
        // stored rate table version unchanged and nothing is reported.
        try {
            JSONObject result = API.getRates(Settings.getCLI(),
                    rateTableVersion,
                    Settings.getRegistrationId());

            if (APIResult.respCode(result) == Constants.API_RESPONSE_CODE_SUCCESS) {
                CallingCardData data = new CallingCardData(context);
                data.addDestinations(result);
                Settings.setRateTableVersion(rateTableVersion);
            }
        } catch (Exception | Error e) {

        }
        return null;
    }


}
