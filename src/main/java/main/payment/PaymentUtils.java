/*
 * Opens the payment screen, and builds a bearer token string from stored account details and a
 * product name resource.
 */
package main.payment;

import android.content.Context;
import android.content.Intent;

import main.CallingCardApplication;
import main.ContactUtils;
import main.R;
import main.Settings;
import main.payment.models.BearerModel;

public class PaymentUtils {                                                               // helper class to start the whole process

    public static void StartProcess(Context context) {                                    //static method to use to initiate the recharge process
        context.startActivity(new Intent(context, PaymentActivity.class));
    }

    public static String GetBearerToken(Context context) {
        // The stored line number is normalised by ContactUtils.prepareNumber and sent without its
        // leading plus, alongside handset id, app version and registration id, in that order.
        BearerModel bearerModel = new BearerModel(
                ContactUtils.prepareNumber(context, Settings.getCLI()).getPhoneNumberWithoutPlus(),
                CallingCardApplication.getSavedHandsetId(),
                CallingCardApplication.appVersion(),
                Settings.getRegistrationId(),
                context.getResources().getString(R.string.bearer_product_name));

        // Returns whatever string BearerModel derives from these five values.
        return bearerModel.getBearerTokenFromThis();
    }
}
