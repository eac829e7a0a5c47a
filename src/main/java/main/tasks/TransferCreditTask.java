/*
 * Asks the server, on a background thread, to transfer credit to the target passed as the first
 * execute parameter. It uses the denomination of the TopUpAmountDetail set through setTaad and
 * passes the reply to the callback.
 */
package main.tasks;

import android.os.AsyncTask;

import java.util.concurrent.TimeoutException;

import main.API;
import main.CallingCardApplication;
import main.Settings;
import main.objects.TopUpAmountDetail;

import org.json.JSONObject;

public class TransferCreditTask extends AsyncTask<String, Void, JSONObject> {

    private CreditTransferCallback callback;

    TopUpAmountDetail taad;

    public TopUpAmountDetail getTaad() {
        return taad;
    }

    public void setTaad(TopUpAmountDetail taad) {
        this.taad = taad;
    }

    public TransferCreditTask(CreditTransferCallback callback)
    {
        this.callback = callback;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        JSONObject result = null;


        try {
            // setTaad must be called before execute, because the denomination is read here.
            result = API.transferCredit(Settings.getRegistrationId(),Settings.getCLI(),params[0],CallingCardApplication.appVersion(),taad.getDenomination());
        } catch (TimeoutException e) {
            e.printStackTrace();
        }


        return result;
    }

    @Override
    protected void onPostExecute(final JSONObject result) {

        // The callback is invoked even when the result is null, which is what a timeout produces.
        if (callback != null) callback.onDone(result);
    }

}
