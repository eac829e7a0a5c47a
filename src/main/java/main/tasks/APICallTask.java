/*
 * Base for tasks that make one API call off the UI thread and route its JSON result. Subclasses
 * put the call in doWork and handle a usable answer in handleResult. doInBackground turns a
 * timeout or any other throwable into null. onPostExecute then sends a null or empty object to
 * handleError instead of handleResult, and always lets ProgressTask finish its own post-execute
 * work afterwards.
 */
package main.tasks;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.concurrent.TimeoutException;

import main.CallingCardApplication;
import main.R;
import main.activities.ActivationActivity;
import main.activities.CustomerSupportActivity;
import main.activities.UpgradeFlowActivity;

import org.json.JSONObject;

public abstract class APICallTask extends ProgressTask<Void, Void, JSONObject> {
    /**
     * Assigned when the task object is constructed, so a handset id saved later does not reach
     * this task.
     */
    protected String handsetId = CallingCardApplication.getSavedHandsetId();

    public APICallTask(Activity activity) {
        super(activity);
    }

    protected abstract JSONObject doWork() throws TimeoutException;

    protected abstract void handleResult(JSONObject result);

    protected void handleError() {
        try {
            if (getActivity() != null && getActivity() instanceof UpgradeFlowActivity) {
            	Intent i = new Intent(getActivity(), ActivationActivity.class);
                getActivity().startActivity(i);
            } else {
                getActivity().startActivity(new CustomerSupportActivity.IntentBuilder(getActivity()).withTitle(R.string.an_error_occurred).build());
                getActivity().finish();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected final JSONObject doInBackground(Void... params) {
        try {
            return doWork();
        } catch (TimeoutException ignored) {
        } catch (Throwable th) {
            Log.w("API Call", "Unexpected error", th);   	
        }

        return null;
    }

    @Override
    protected final void onPostExecute(JSONObject result) {
        try {
            if (result == null || result.length() == 0) {
                handleError();
            } else {
                handleResult(result);
            }
        } finally {
            super.onPostExecute(result);
        }
    }
}
