/*
 * Provides entry points and helpers for the top-up flow. startProcess opens either a description
 * screen or the main top-up screen, depending on a stored flag. It can also pass a phone number as
 * a String extra under PHONE_EXTRA_KEY. canIMTU combines an account-level permission from Settings
 * with a mobile-number check from RateUtils. getIMTUFinishedDialog builds a result dialog that
 * cannot be cancelled, whose buttons close both the dialog and the top-up activity.
 */
package main.imtu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import main.R;
import main.Settings;
import main.databinding.AlertDialogImtuFinishedBinding;
import main.objects.SuggestionNumber;
import main.utils.RateUtils;

public class IMTUUtils {

    public static final String PHONE_EXTRA_KEY = "PHONE_EXTRA_KEY";
    /**
     * This is the Settings key read and written by the two hideIMTUDescription methods. When it is
     * stored as true, startProcess skips the description screen.
     */
    public static String SHOW_IMTU_DESC_AGAIN_KEY = "SHOW_IMTU_DESC_AGAIN_KEY";

    public static void startProcess(Context context){
        // The description screen comes first unless the stored flag says to skip it.
        if(!hideIMTUDescription())
            context.startActivity(new Intent(context, IMTUDescriptionActivity.class));
        else context.startActivity(new Intent(context, IMTUActivity.class));
    }

    public static void startProcess(Context context, SuggestionNumber number){
        if(!hideIMTUDescription()){
            Intent intent = new Intent(context, IMTUDescriptionActivity.class);
            // The number is sent as its toString form, so the receiving activity reads a String
            // extra. A null number throws here before any activity starts.
            intent.putExtra(PHONE_EXTRA_KEY, number.toString());
            context.startActivity(intent);
        }else{
            Intent intent = new Intent(context, IMTUActivity.class);
            intent.putExtra(PHONE_EXTRA_KEY, number.toString());
            context.startActivity(intent);
        }
    }

    /**
     * The no-argument form reads the flag and the boolean form writes it. Both use the same key.
     */
    public static boolean hideIMTUDescription(){
        return Settings.getBoolean(SHOW_IMTU_DESC_AGAIN_KEY);
    }

    public static void hideIMTUDescription(boolean b){
        Settings.setBoolean(SHOW_IMTU_DESC_AGAIN_KEY, b);
    }

    public static boolean isIMTUAllowed(){
        return Settings.getAllowsIMTU();
    }

    public static boolean canIMTU(Activity act, String number){
        // The && operator short-circuits, so the mobile-number check only runs when top-ups are
        // allowed.
        return isIMTUAllowed() && RateUtils.isMobileNumberFast(act, number);
    }

    public static AlertDialog getIMTUFinishedDialog(IMTUActivity context, View root, boolean success, String title, String text, String pin, boolean share){
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The dialog cannot be cancelled, so it only closes through Done or Share, and both of
        // those finish the activity.
        builder.setCancelable(false);
        // Inflates with attachToRoot set to false, so root only supplies layout parameters and the
        // dialog hosts the view. The cast throws if root is not a ViewGroup.
        AlertDialogImtuFinishedBinding alertdialogBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.alert_dialog_imtu_finished, (ViewGroup) root, false);
        alertdialogBinding.setSuccess(success);
        alertdialogBinding.setTitle(title);
        alertdialogBinding.setText(text);
        alertdialogBinding.setPin(pin);
        // The share button is only shown for a successful result.
        alertdialogBinding.setShare((success && share));

        builder.setView(alertdialogBinding.getRoot());
        AlertDialog dialog = builder.create();

        alertdialogBinding.btnDone.setOnClickListener(c->{
            dialog.dismiss();
            context.finish();
        });

        alertdialogBinding.btnShare.setOnClickListener(c->{
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            // Shares the text, then " PIN: ", then the pin. For example, text "Sent 5.00" with pin
            // "123" is shared as "Sent 5.00 PIN: 123", and a null pin appears as "null".
            sharingIntent.putExtra(Intent.EXTRA_TEXT, text + " PIN: " + pin);
            sharingIntent.setType("text/plain");
            context.startActivity(Intent.createChooser(sharingIntent, null));
            dialog.dismiss();
            context.finish();
        });

        // Replaces the default dialog window background with a transparent colour, so only the
        // inflated layout draws.
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        return dialog;
    }
}
