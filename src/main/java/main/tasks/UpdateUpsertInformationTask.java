/*
 * Sends the device and app details held in an UpsertInfo to the server on a background thread. On
 * a success code, UpsertInfo saves those details. Nothing is returned or reported.
 */
package main.tasks;

import android.os.AsyncTask;

import main.API;
import main.APIResult;
import main.Constants;
import main.objects.UpsertInfo;

public class UpdateUpsertInformationTask extends AsyncTask<Void, Void, Void> {
    private UpsertInfo upsertInfo;

    public UpdateUpsertInformationTask(UpsertInfo upsertInfo) {
        this.upsertInfo = upsertInfo;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // All failures, including errors, end the task silently with no retry.
        try {
            // The rooted flag is sent as "1" or "0".
            int code = APIResult.respCode(API.updateUpsertData(
                    upsertInfo.getCurrentRegistrationId(),
                    upsertInfo.getCurrentHandsetId(),
                    upsertInfo.getCurrentApplicationVersion(),
                    upsertInfo.getCurrentApplicationBuildNumber(),
                    upsertInfo.getCurrentOsVersion(),
                    upsertInfo.getCurrentOsBuildNumber(),
                    upsertInfo.getCurrentCarrier(),
                    upsertInfo.getCurrentDeviceManufacturer(),
                    upsertInfo.getCurrentDeviceModel(),
                    upsertInfo.getCurrentRooted() ? "1" : "0"));
            if (code == Constants.API_RESPONSE_CODE_SUCCESS) {
                // Saving only on success leaves the previously saved details in place after a
                // failed call.
                upsertInfo.saveCurrentUpsertInformation();
            }
        } catch (Exception | Error e) {

        }
        return null;
    }
}
