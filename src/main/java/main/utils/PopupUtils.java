/*
 * Wraps custom-layout AlertDialogs in RxJava Observables, so that callers get user input as a
 * stream. The dialog is built and shown only when the Observable is subscribed to, and the
 * subscription must happen on the Android main thread because the create block inflates views and
 * calls show() directly. Each button handler dismisses the dialog first and then emits at most one
 * value before completing. In the input dialogs, Cancel completes without emitting, so the
 * subscriber sees an empty stream rather than a null value. Every dialog except the denomination
 * picker is non-cancelable, which means a button press is the only way the stream ends.
 */
package main.utils;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import main.R;
import main.objects.TopUpAmountDetail;
import main.payment.DenominationsAdapter;
import main.payment.SpanningLinearLayoutManager;
import main.payment.models.AutoTopUp;
import main.payment.models.CCData;
import main.payment.models.MakeTopUpInfo;

public class PopupUtils {

    /**
     * Emits true once when the single button is pressed, then completes. It is the only method
     * here that registers a cancellable, so disposing this subscription also dismisses the dialog.
     */
    public static Observable<Boolean> ShowSimpleMessagePopupWithTitle(Context context, String title, String msg, String btnTitle) {
        return Observable.create(emitter -> {
            // The create block runs at subscription time; if the subscriber has already disposed,
            // nothing is inflated or shown.
            if (emitter.isDisposed())
                return;
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Back presses and taps outside are ignored, so the stream can only end through the
            // button click or disposal.
            builder.setCancelable(false);

            final View userInput = LayoutInflater.from(context).inflate(R.layout.alert_dialog_simple_message_with_title, null);
            builder.setView(userInput);
            final AlertDialog dialog = builder.create();
            // Without this, disposing the subscription would leave the dialog on screen with no
            // one listening to its button.
            emitter.setCancellable(dialog::dismiss);

            ((TextView) userInput.findViewById(R.id.txt_master_text)).setText(msg);
            ((TextView) userInput.findViewById(R.id.txt_title_text)).setText(title);

            ((Button) userInput.findViewById(R.id.btn_only_btn)).setText(btnTitle);
            userInput.findViewById(R.id.btn_only_btn).setOnClickListener(view -> {
                // Dismissing before emitting means a subscriber that opens another popup in onNext
                // does not find this one still showing.
                dialog.dismiss();
                emitter.onNext(true);
                emitter.onComplete();
            });

            // The default dialog window frame is replaced by a transparent colour, so only the
            // inflated layout's own background is visible.
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            dialog.show();


        });
    }

    /**
     * Emits one CCData built from the text exactly as typed when Add is pressed. No field is
     * checked, so empty or partial input is passed through. Cancel completes with no item.
     */
    public static Observable<CCData> ShowEnterCCDataPopUp(Context context) {
        return Observable.create(emitter -> {
            if (emitter.isDisposed())
                return;
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);

            View userInput = LayoutInflater.from(context).inflate(R.layout.alert_dialog_enter_cc, null);
            EditText cardHolder = (EditText) userInput.findViewById(R.id.card_holder);
            EditText cardNumber = (EditText) userInput.findViewById(R.id.card_number);
            EditText cvv = (EditText) userInput.findViewById(R.id.cvv);
            EditText expiry = (EditText) userInput.findViewById(R.id.expiry);
            Button btnCancel = (Button) userInput.findViewById(R.id.btn_cancel);
            Button btnAdd = (Button) userInput.findViewById(R.id.btn_add);
            builder.setView(userInput);
            final AlertDialog dialog = builder.create();
            btnCancel.setOnClickListener(view -> {
                dialog.dismiss();
                emitter.onComplete();
            });
            btnAdd.setOnClickListener(view -> {
                dialog.dismiss();
                // The expiry text is split after its second character, for example "0427" becomes
                // "04" and "27". Shorter text goes whole into the first part and leaves the second
                // empty. The last four CCData fields are passed empty.
                String expiryText = expiry.getText().toString();
                int expirySplit = Math.min(2, expiryText.length());
                emitter.onNext(new CCData(cardHolder.getText().toString(), cardNumber.getText().toString(),
                        expiryText.substring(0, expirySplit), expiryText.substring(expirySplit),
                        cvv.getText().toString(), "", "", "", ""));
                emitter.onComplete();
            });
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            dialog.show();
        });
    }

    /**
     * The amount text goes into the second AutoTopUp constructor argument and the threshold text
     * into the fifth, both as raw strings and not parsed numbers. The other three arguments are
     * empty strings. Cancel completes without emitting.
     */
    public static Observable<AutoTopUp> ShowEnterAutoTopUpData(Context context) {
        return Observable.create(emitter -> {
            if (emitter.isDisposed())
                return;
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);

            View userInput = LayoutInflater.from(context).inflate(R.layout.alert_dialog_enter_auto_topup, null);
            EditText autoAmount = (EditText) userInput.findViewById(R.id.et_amount);
            EditText minAmount = (EditText) userInput.findViewById(R.id.et_threshold);
            Button btnCancel = (Button) userInput.findViewById(R.id.btn_cancel);
            Button btnAdd = (Button) userInput.findViewById(R.id.btn_add);


            builder.setView(userInput);
            final AlertDialog dialog = builder.create();
            btnCancel.setOnClickListener(view -> {
                dialog.dismiss();
                emitter.onComplete();
            });
            btnAdd.setOnClickListener(view -> {
                dialog.dismiss();
                emitter.onNext(new AutoTopUp("", autoAmount.getText().toString(), "", "", minAmount.getText().toString()));
                emitter.onComplete();
            });
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            dialog.show();
        });
    }

    /**
     * The three string parameters label the prompt and both buttons. Add emits the typed text,
     * which may be an empty string; Cancel completes with no item, so callers can tell "nothing
     * entered" apart from "cancelled".
     */
    public static Observable<String> ShowEnterAnyString(Context context, String strDescription, String btnCancel, String btnClick) {

        return Observable.create(emitter -> {
            if (emitter.isDisposed())
                return;
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            final View userInput = LayoutInflater.from(context).inflate(R.layout.alert_dialog_enter_any_string, null);
            final EditText anyString = (EditText) userInput.findViewById(R.id.et_any);
            final TextView txtMsg = (TextView) userInput.findViewById(R.id.txt_msg);
            final Button btnCanc = (Button) userInput.findViewById(R.id.btn_cancel);
            final Button btnAdd = (Button) userInput.findViewById(R.id.btn_add);

            btnCanc.setText(btnCancel);
            btnAdd.setText(btnClick);
            txtMsg.setText(strDescription);

            builder.setView(userInput);
            final AlertDialog dialog = builder.create();
            btnCanc.setOnClickListener(view -> {
                dialog.dismiss();
                emitter.onComplete();
            });
            btnAdd.setOnClickListener(view -> {
                dialog.dismiss();
                emitter.onNext(anyString.getText().toString());
                emitter.onComplete();
            });
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            dialog.show();
        });

    }

    /**
     * The amount is wrapped unparsed into MakeTopUpInfo, so any number checks fall to whoever
     * consumes the item.
     */
    public static Observable<MakeTopUpInfo> ShowEnterTopUpData(Context context) {
        return Observable.create(emitter -> {
            if (emitter.isDisposed())
                return;
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);

            View userInput = LayoutInflater.from(context).inflate(R.layout.alert_dialog_enter_topup_info, null);
            EditText etAmount = (EditText) userInput.findViewById(R.id.et_amount);
            Button btnCancel = (Button) userInput.findViewById(R.id.btn_cancel);
            Button btnAdd = (Button) userInput.findViewById(R.id.btn_add);


            builder.setView(userInput);
            final AlertDialog dialog = builder.create();
            btnCancel.setOnClickListener(view -> {
                dialog.dismiss();
                emitter.onComplete();
            });
            btnAdd.setOnClickListener(view -> {
                dialog.dismiss();
                MakeTopUpInfo makeTopUpInfo = new MakeTopUpInfo(etAmount.getText().toString());

                emitter.onNext(makeTopUpInfo);
                emitter.onComplete();
            });
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            dialog.show();
        });
    }

    /**
     * Unlike the input dialogs, both buttons emit: confirm emits true and cancel emits false. A
     * subscriber therefore always receives exactly one boolean before completion. imgInfo must be
     * a drawable resource id, because it is passed to setImageResource.
     */
    public static Observable<Boolean> ShowDoubleActionResponseMessagePopUp(Context context, int imgInfo, String title, String msg, String btnCancel, String btnClick) {
        return Observable.create(emitter -> {
            if (emitter.isDisposed())
                return;
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            final View userInput = LayoutInflater.from(context).inflate(R.layout.alert_dialog_double_action_response_message, null);
            builder.setView(userInput);
            final AlertDialog dialog = builder.create();
            ImageView img_info = userInput.findViewById(R.id.img_info);
            TextView txtTitle = userInput.findViewById(R.id.txt_title);
            TextView txtMsg = userInput.findViewById(R.id.txt_msg);
            Button btnCan = userInput.findViewById(R.id.btn_cancel);
            Button btnOK = userInput.findViewById(R.id.btn_confirm);

            img_info.setImageResource(imgInfo);
            txtTitle.setText(title);
            txtMsg.setText(msg);
            btnCan.setText(btnCancel);
            btnOK.setText(btnClick);

            btnOK.setOnClickListener(view -> {
                dialog.dismiss();
                emitter.onNext(true);
                emitter.onComplete();
            });
            btnCan.setOnClickListener(view -> {
                dialog.dismiss();
                emitter.onNext(false);
                emitter.onComplete();
            });

            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            dialog.show();
        });

    }


    /**
     * The single button is the only exit, so the stream always yields true and then completes; it
     * reports acknowledgement, not a choice.
     */
    public static Observable<Boolean> ShowSingleActionResponseMessagePopUp(Context context, int imgInfo, String title, String msg, String btnClick) {
        return Observable.create(emitter -> {
            if (emitter.isDisposed())
                return;
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            final View userInput = LayoutInflater.from(context).inflate(R.layout.alert_dialog_single_action_response_message, null);
            builder.setView(userInput);
            final AlertDialog dialog = builder.create();
            ImageView img_info = userInput.findViewById(R.id.img_info);
            TextView txtTitle = userInput.findViewById(R.id.txt_title);
            TextView txtMsg = userInput.findViewById(R.id.txt_msg);
            Button btnSingle = userInput.findViewById(R.id.btn_single);

            img_info.setImageResource(imgInfo);
            txtTitle.setText(title);
            txtMsg.setText(msg);
            btnSingle.setText(btnClick);

            btnSingle.setOnClickListener(view -> {
                dialog.dismiss();
                emitter.onNext(true);
                emitter.onComplete();
            });

            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            dialog.show();
        });
    }

    /**
     * Unlike the other popups, this one is cancelable, and it can end in three ways. Tapping a
     * denomination emits that item and completes. Tapping the root layout completes with no item.
     * A back press or an outside tap fires the cancel listener, which also completes with no item.
     */
    public static Observable<TopUpAmountDetail> ShowPopUpDenominationSelect(Context context, String title, String msg, List<TopUpAmountDetail> denominations, int preSelectedDenominationId) {
        return Observable.create(emitter -> {
            if (emitter.isDisposed())
                return;
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(true);

            View userInput = LayoutInflater.from(context).inflate(R.layout.alert_dialog_denomination_select, null);
            final AlertDialog dialog = builder.setView(userInput).create();

            // Only taps that land on the root view itself, and not on its child views, reach this
            // listener. Because dismiss() does not fire the cancel listener, onComplete is not
            // called a second time on this path.
            userInput.setOnClickListener(view -> {
                emitter.onComplete();
                dialog.dismiss();
            });
            TextView txt_title = userInput.findViewById(R.id.txt_title);
            TextView txt_msg = userInput.findViewById(R.id.txt_msg);
            txt_title.setText(title);
            txt_msg.setText(msg);

            final RecyclerView rcv_denominations = userInput.findViewById(R.id.rcv_denominations);
            // Items are laid out horizontally in a single row.
            SpanningLinearLayoutManager layoutManager = new SpanningLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            rcv_denominations.setLayoutManager(layoutManager);
            // The adapter calls back with the tapped TopUpAmountDetail, which is the only path
            // that emits a value.
            rcv_denominations.setAdapter(new DenominationsAdapter(denomination -> {
                dialog.dismiss();
                emitter.onNext(denomination);
                emitter.onComplete();

            }));
            rcv_denominations.setNestedScrollingEnabled(false);

            // This handles a back press or an outside tap, which are possible because
            // setCancelable(true) is set above.
            dialog.setOnCancelListener(dialogInterface -> emitter.onComplete());

            // The list is filled once the dialog is shown, when the RecyclerView width is known
            dialog.setOnShowListener(dialogInterface -> {
                Log.e("adialog", "ghspace" + rcv_denominations.getWidth());
                // The measured width is written back as a fixed pixel width; for example, a
                // measured 960 replaces whatever sizing mode the layout declared with 960 px.
                // After that, the adapter gets its list and the preselected id.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rcv_denominations.getLayoutParams();
                layoutParams.width = rcv_denominations.getWidth();
                rcv_denominations.setLayoutParams(layoutParams);
                ((DenominationsAdapter) rcv_denominations.getAdapter()).denominations = denominations;
                ((DenominationsAdapter) rcv_denominations.getAdapter()).setSelectedWithId(preSelectedDenominationId);
                // A full refresh is needed because the list and the selection were assigned
                // directly on the adapter, which does not by itself cause a redraw.
                rcv_denominations.getAdapter().notifyDataSetChanged();
            });

            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            dialog.show();
        });
    }
}
