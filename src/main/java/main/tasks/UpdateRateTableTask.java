/*
 * Fetches a rate table version through the APICallTask flow and, on success, stores its
 * destinations and version. A rate-table-updated broadcast is always sent when it finishes. A
 * static flag stops overlapping runs from fetching at the same time.
 */
package main.tasks;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.Constants;
import main.Settings;
import main.data.CallingCardData;

import org.json.JSONObject;

public class UpdateRateTableTask extends APICallTask {

    private static boolean running = false;

    private String rateTableVersion;

    public UpdateRateTableTask(Activity activity, String rateTableVersion) {
        super(activity);
        this.rateTableVersion = rateTableVersion;
    }

    @Override
    protected void showProgress() {
    }

    @Override
    protected void hideProgress() {
    }

    @Override
    protected JSONObject doWork() throws TimeoutException {
        if (running) {
            // An overlapping run returns an empty object without calling the server, and
            // handleResult still broadcasts.
            return new JSONObject();
        }

        running = true;

        try {
            JSONObject result = API.getRates(Settings.getCLI(),
                    rateTableVersion,
                    Settings.getRegistrationId());

            if (APIResult.respCode(result) == Constants.API_RESPONSE_CODE_SUCCESS) {
                CallingCardData data = new CallingCardData(getActivity());
                data.addDestinations(result);
                // The version is saved only on a success code, and only after the destinations
                // were added.
                Settings.setRateTableVersion(rateTableVersion);
            }
            return result;
        } finally {
            // Reset in finally, so a timeout or exception does not block later runs.
            running = false;
        }
    }


    @Override
    protected void handleResult(final JSONObject result) {

        Intent intent = new Intent("com.whitecard.callingcard.activities.SplashActivity.RATETABLE_UPDATED");
        getActivity().sendBroadcast(intent);

    }
}
