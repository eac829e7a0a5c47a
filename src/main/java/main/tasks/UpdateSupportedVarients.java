/*
 * Fetches the product variant list for the saved handset id and product name through the
 * APICallTask flow. On success the raw response is stored, and an optional callback is told
 * whether the fetch succeeded.
 */
package main.tasks;

import android.app.Activity;

import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.CallingCardApplication;
import main.Constants;
import main.Settings;

import org.json.JSONObject;

public class UpdateSupportedVarients extends APICallTask {
    private UpdateFinishedCallback ufc;

    /**
     * Overridden empty, so this task runs nothing before execution.
     */
    @Override
    protected void onPreExecute() {
    }

    public UpdateSupportedVarients(Activity activity, UpdateFinishedCallback ufc) {
        super(activity);
        this.ufc = ufc;
    }

    @Override
    protected JSONObject doWork() throws TimeoutException {
        return API.getProductVarientsPT(CallingCardApplication.getSavedHandsetId(), "1.0", Settings.getProductName(getActivity()));
    }

    @Override
    protected void handleResult(final JSONObject result) {
        int code = APIResult.respCode(result);
        if (code == Constants.API_RESPONSE_CODE_SUCCESS) {
            // The whole response is stored as a single JSON string.
            Settings.setProductVarientsJsonString(result.toString());
            if (ufc != null)
                ufc.updateFinished(true);
        } else {
            // Any non-success code reports false.
            if (ufc != null)
                ufc.updateFinished(false);
        }
    }

    public interface UpdateFinishedCallback {
        void updateFinished(boolean success);
    }
}
