package main.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import main.API;
import main.CallingCardApplication;
import main.R;
import main.Settings;
import main.databinding.ActivityPaymentBinding;
import main.objects.PaymentResponse;
import main.objects.TopUpAmountDetail;
import main.objects.TopupAmountDetailsResponse;
import main.payment.models.AutoTopupWrapper;
import main.payment.models.PaymentError;
import main.payment.models.PaymentToken;
import main.payment.models.ResponseValidatePromoCode;
import main.payment.models.UserBillingInfo;
import main.tasks.StoreUserSettingsTask;
import main.utils.PopupUtils;
import main.utils.UserSettingsUtil;

import org.json.JSONObject;

//this class handle tokenization process and payment process
public class PaymentActivity extends AppCompatActivity {

    /*logging stuff*/
    public static String BREAK = "========================================";
    /**
     * This method does nothing, so every log call in this class has no output.
     */
    private void log(String t, Object m) {
    }

    TextView actionBarTitleText;
    ActivityPaymentBinding binding;
    /**
     * Layout bindings read this flag, so every change to it is followed by invalidateAll.
     */
    public boolean
            loading = false; //flag to indicate that something is loading, according to that we block screen from input by inserting progress bar which fill parent.
    public PaymentToken currentPaymentToken = null; //current payment token that user have in system, it can be null.
    public boolean tokenInfoExpanded = false;   //flag to indicate if card details was expanded by user (already have payment card)
    public boolean denominationsExpanded = false; //flag to indicate if denomination list was opened by user
    public boolean promoCodeExpanded = false; //flag to indicate if promo code input was expanded
    private UserBillingInfo currentUserBillingInfo = null; //object that hold user first name last name and postal code when creating new payment token
    private static final String ENDPOINT_CREATE_TOKEN = "ret_from_createPaymentToken"; //this is the return endpoint that MPES will know to run when creating new payment token
    private static final String ENDPOINT_MAKE_PAYMENT = "ret_from_makePayment"; //this is the return endpoint that MPES will know to run when try to make payment
    private static final String OPEN_EXTERNAL_LINK_PARAM = "open=external";
    private String temporaryPaymentTokenId = ""; //when creating new payment token, API return token id that we will store till we get confirmation from MPES for that token
    private String temporaryOrderID = ""; //when creating new payment, API return order number that we will store till we get confirmation from MPES if that payment was successful or failed
    public ResponseValidatePromoCode.ValidatedPromoCode validatedPromoCode = null; //object that hold promo code details once validated properly
    public List<TopUpAmountDetail> denominations = null; //list of denominations that user can select as topup amount

    //auto topup setting variables
    public AutoTopupWrapper autoTopUpWrapper = null;   //wrapper for auto top up settings coming from api
    public boolean autoTopUpInProgress = false; //flag to indicate that auto topup changed already by user and we waiting to get the value back from API

    public boolean inWebView = false; //flag to indicate that we current in webview

    @Override
    protected void onCreate(Bundle savedInstanceState) {        //================== life cycle of activity
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_payment);          //load and bind xml and layout
        binding.setActivity(this);                                                          //bind this activity to the layout

        SpanningLinearLayoutManager sllm = new SpanningLinearLayoutManager(this, RecyclerView.HORIZONTAL, false);   //get hold of recyclerview pf denominations and set new layout manager for recyclerview
        binding.rcvDenominations.setLayoutManager(sllm);                                                            //set layout manager for recyclerview
        // Any promo code was validated against the previous amount, so picking a new amount drops
        // it and collapses the list.
        binding.rcvDenominations.setAdapter(new DenominationsAdapter(binding, topUpAmountDetail -> {        //set adapter for recyclerview which help take care when user choose different topup amount (need to remove promo code)
            validatedPromoCode = null;
            toggleDenominations();
            binding.invalidateAll();
        }));                                                                                                        //end - set adapter for recyclerview which help take care when user choose different topup amount (need to remove promo code)
        binding.rcvDenominations.setNestedScrollingEnabled(false);                                                  //disable nested scrolling in denominations recyclerview

        setCustomActionBar();                           //set custom actionbar title and back arrow

        getPaymentToken();                              //fire event to get stored payment tokens in system

        getDenominations();                             //fire event to get the direct rate denominations

        getAutoTopupData();                             //fire event to get the auto topup settings to initial state

    }

    private void setCustomActionBar() {       //=========== set up the custom actionbar
        View v = getLayoutInflater().inflate(R.layout.custom_actionbar_payment, null);  //load and inflate the actionbar layout

        ActionBar ab = getSupportActionBar();
        ab.setElevation(0);
        ab.setDisplayShowHomeEnabled(false); // show or hide the default home button
        ab.setDisplayShowCustomEnabled(true); // enable overriding the default toolbar layout
        ab.setDisplayShowTitleEnabled(false); // disable the default title element here (for centered title)
        ab.setCustomView(v, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        ((Toolbar) v.getParent()).setContentInsetsAbsolute(0, 0);
        actionBarTitleText = v.findViewById(R.id.txt_title);                        //get hold of actionbar title

        actionBarTitleText.setText(R.string.add_credit);

        v.findViewById(R.id.btn_back).setOnClickListener(view -> onBackPressed());  //override back press of topright back button
    }              //============ end of actionbar methods

    private void getDenominations() {   //method to interact with API and get list of denominations to use as topup amounts
        loading = true;
        binding.invalidateAll();

        log("CALL", "getDenominations");
        //noinspection CheckResult
        Single.fromCallable(() -> API.getTopupAmountDetails(Settings.getRegistrationId(), Settings.getCLI(), CallingCardApplication.appVersion())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((object, throwable) -> {
            if (throwable != null) { //check no errors before doing anything
                showGenericErrorAndCloseActivity();
            } else { //check if we got response code 0 from api that indicate that everything ok
                // A RespCode of 0 means success. Any other value closes the screen through the
                // generic error popup.
                if (object.getInt("RespCode") != PaymentResponse.SUCCESS) {
                    showGenericErrorAndCloseActivity();
                } else {
                    TopupAmountDetailsResponse response = new Gson().fromJson(object.toString(), TopupAmountDetailsResponse.class);
                    denominations = response.TopupAmountDetails;
                    ((DenominationsAdapter) binding.rcvDenominations.getAdapter()).denominations = denominations;             //set the found denominations to adapter
                    binding.rcvDenominations.getAdapter().notifyDataSetChanged();
                    binding.invalidateAll();

                    // This flips the expanded flag, so calling it again would collapse the list.
                    toggleDenominations();                                                          //toggle the recyclerview denominations list

                    //find the id of selected amount of denomination and mark as initial value
                    if (response.TopupAmountDetails.size() > 0) {                                               //avoid executing if list is 0 size
                        // The first denomination is the default. If one has an ActualTopup of 5 it
                        // is preferred, so for amounts 3, 5 and 10 the 5 is preselected.
                        int fixedId = response.TopupAmountDetails.get(0).Id;                          //fixed initial id is first in array
                        for (TopUpAmountDetail topUpAmountDetail : response.TopupAmountDetails) {   //scan denominations for 5 amount id and if found this amount, set its id as the fixedId (instead of our default position 0)
                            if (topUpAmountDetail.ActualTopup == 5) {
                                fixedId = topUpAmountDetail.Id;
                                break;
                            }
                        }
                        ((DenominationsAdapter) binding.rcvDenominations.getAdapter()).setSelectedWithId(fixedId);
                    }
                }
            }
        });
    }

    private void getPaymentToken() {    //method to get first payment token of customer if it exist
        loading = true;
        binding.invalidateAll();

        log("CALL", "ACGetStoredTokens");
        //noinspection CheckResult
        Single.fromCallable(() -> API.ACGetStoredTokens(PaymentActivity.this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((responseGetStoredTokens, throwable) -> {
            // The null response is checked first because an error reaches here with a null
            // response. Any error therefore leaves the user with no stored card.
            if (responseGetStoredTokens == null
                    || responseGetStoredTokens.paymentTokens == null
                    || responseGetStoredTokens.paymentTokens.size() < 1) {
                currentPaymentToken = null;
            } else {
                log("RESP", responseGetStoredTokens);
                currentPaymentToken = null;
                checkPaymentTokens(responseGetStoredTokens.paymentTokens);
            }
            if (throwable != null) {
                log("RESP_ERR", throwable);
            }

            loading = false;
            binding.invalidateAll();
        });
    }

    private void checkPaymentTokens(List<PaymentToken> paymentTokens) {      //go over all payment tokens and check that their confirmed, collect one that confirmed and store it in payment token object that defined at top of this actiivty
        boolean expiredNotDeleted = false;
        for (PaymentToken paymentToken : paymentTokens) {                   //go over all payment tokens
            if (paymentToken.status.equals("confirmed") && !paymentToken.cardExpiryDate.isEmpty() && !paymentToken.cardNumber.isEmpty() && paymentToken.isNotExpired()) {
                currentPaymentToken = paymentToken;                     //set selected card
                // Removing from the list while iterating it is only safe because the break follows
                // right away. After this, the list holds every token except the chosen one, and
                // all of them are deleted below.
                paymentTokens.remove(paymentToken);                 //remove selected token from list object, becuase we will be left only with "clean up" list, in which each token will be deleted
                binding.invalidateAll();
                break;
            }
            // Only tokens seen before the first usable one are checked here, because the loop
            // stops once a card is chosen.
            if (!paymentToken.cardExpiryDate.isEmpty() && !paymentToken.isNotExpired()) //every you find card that expired, remember it
                expiredNotDeleted = true;
        }

        // The flag lets the expiry popup appear once at most, however many expired cards were
        // found, and only when no usable card remains.
        if (currentPaymentToken == null && expiredNotDeleted) //at the end after we did all scan and in case that we dont have selected payment card, show alert of card expired. we need this alert only once and not on every card that expired
            showMsgErrorAndCloseActivity("Card expired", "The payment method stored against your account has expired. Please add a new payment method to continue topup");

        //going over the payment tokens that based to be deleted
        Log.e("cleanup", "number of tokens " + paymentTokens.size());
        //noinspection CheckResult
        Observable.fromIterable(paymentTokens).map(paymentToken -> API.ACDeletePaymentToken(PaymentActivity.this, paymentToken.id)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(responseDeletePaymentToken -> {
        }, e -> {
            //if single delete fail, nothing to be done
        }, () -> {
            binding.invalidateAll();                                            //when all done need to invalidate binding in case we need to change flags related to this
        });

        binding.invalidateAll();
    }

    public void deletePaymentToken() {      //method to delete payment token from system
        loading = true;
        binding.invalidateAll();

        log("CALL", "ACDeletePaymentToken");
        //noinspection CheckResult
        Single.fromCallable(() -> API.ACDeletePaymentToken(PaymentActivity.this, currentPaymentToken.id)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((responseDeletePaymentToken, throwable) -> {
            if (throwable == null) {
                currentPaymentToken = null;
                // This flips the card panel back, since delete is reached from the expanded panel.
                toggleTokenInfoDelete();
                removePromoCode();
                binding.invalidateAll();
                log("RESP", responseDeletePaymentToken);
            } else {
                log("RESP_ERR", throwable);
                showGenericErrorAndCloseActivity();
            }
            loading = false;
            binding.invalidateAll();
        });
    }

    public void createPaymentToken() {      //method to create payment token, which mean, tokenize the card details in user MPES account
        closeKeyboard();                        //close keyboard that showed for the billing info text fields

        //validating that all information needed available in EditText regarding user billing info
        if (binding.etFname.getText().toString().isEmpty()) {
            binding.etFname.setError(getString(R.string.first_name_missing_error));
            binding.etFname.requestFocus();
            return;
        }

        if (binding.etLname.getText().toString().isEmpty()) {
            binding.etLname.setError(getString(R.string.last_name_missing_error));
            binding.etLname.requestFocus();
            return;
        }

        if (binding.etZip.getText().toString().isEmpty()) {
            binding.etZip.setError(getString(R.string.postal_code_error));
            binding.etZip.requestFocus();
            return;
        }
        //end - validating that all information needed available in EditText regarding user billing info

        //construct object of billing info from the text that user entered in fields
        currentUserBillingInfo = new UserBillingInfo(binding.etFname.getText().toString(), binding.etLname.getText().toString(), binding.etZip.getText().toString());

        loading = true;
        binding.invalidateAll();

        log("CALL", "createPaymentToken");
        //noinspection CheckResult
        Single.fromCallable(() -> API.ACCreatePaymentToken(this, "payments.example://" + ENDPOINT_CREATE_TOKEN, currentUserBillingInfo)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((responseCreatePaymentToken, throwable) -> {
            if (throwable == null) {
                log("RESP", responseCreatePaymentToken);
                // The id is kept until the create-token return URL is seen. checkTokenCreation
                // then sends it to confirm the token.
                temporaryPaymentTokenId = responseCreatePaymentToken.paymentTokenId;    //mark the temporary id of token that we created but still not confirmed in system

                //============== display web view with the link back from api
                openWebView(responseCreatePaymentToken.payerUrl);                                          //call to open the web view with link from API
                //============== end -  display web view with the link back from api
            } else {
                log("RESP_ERR", throwable);
                showMsgErrorAndCloseActivity(getPaymentErrorMessageFromThrowable(throwable));
            }
            loading = false;
            binding.invalidateAll();
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void openWebView(String payerUrl) {     //get url and show web view
        // The payer page is loaded with JavaScript enabled.
        binding.wvFull.getSettings().setJavaScriptEnabled(true);
        binding.wvFull.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String urlNewString = request.getUrl().toString();              //get the link coming from link in web view and check if this link is not any of our defined special links, in second else)if it navigate to some where else
                // URLs are matched by substring and the checks run in this order, so a URL holding
                // more than one marker is handled by the first match. Returning true keeps the
                // WebView from loading the return URL itself.
                if (urlNewString.contains(ENDPOINT_CREATE_TOKEN)) {             //by looking we see if this link containing one of our special links and call defined method that handle it
                    inWebView = false;
                    binding.invalidateAll();

                    checkTokenCreation();
                } else if (urlNewString.contains(ENDPOINT_MAKE_PAYMENT)) {      //this is the check if this is the payment process
                    inWebView = false;
                    binding.invalidateAll();

                    checkPaymentMaking();
                } else if (urlNewString.contains(OPEN_EXTERNAL_LINK_PARAM)) { //not to try to load it inside of webview but open any other browser available
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlNewString)));
                } else return super.shouldOverrideUrlLoading(view, request);

                return true;
            }
        });
        binding.wvFull.loadUrl(payerUrl);
        inWebView = true;
        binding.invalidateAll();
    }

    /**
     * This is reached only from the WebView when the create-token return URL appears, and it
     * relies on temporaryPaymentTokenId set by createPaymentToken.
     */
    private void checkTokenCreation() {     //method to check the confirmation of newly created token
        loading = true;
        binding.invalidateAll();

        log("CALL", "checkTokenCreation");
        //noinspection CheckResult
        Single.fromCallable(() -> API.ACTokenizationResult(PaymentActivity.this, temporaryPaymentTokenId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((stringStringMap, throwable) -> {
            if (throwable == null) {
                // Reloading the stored tokens is what makes the new card the current one through
                // checkPaymentTokens.
                getPaymentToken();      //reload stored payment tokens
                log("RESP", stringStringMap);
            } else {
                log("RESP_ERR", throwable);
                showMsgErrorAndCloseActivity(getPaymentErrorMessageFromThrowable(throwable));
            }
            loading = false;
            binding.invalidateAll();
        });
    }

    public TopUpAmountDetail getSelectedTopupAmount() {         //method that return TopUpAmountDetail object to the caller that use it.
        return ((DenominationsAdapter) binding.rcvDenominations.getAdapter()).getCurrentSelected();
    }

    public void validatePromoCode() {       //method to check validation of promo code
        // Once a code is validated, tapping again only toggles the promo panel and sends no new
        // request.
        if (validatedPromoCode != null) {
            togglePromoCode();
            return;
        }

        if (getSelectedTopupAmount() == null) {
            Snackbar.make(binding.getRoot(), R.string.select_topup_amount_error, Snackbar.LENGTH_SHORT).show();
            return;
        }

        binding.invalidateAll();                //make sure we in right state before calling program

        //noinspection CheckResult
        PopupUtils.ShowEnterAnyString(this, "Promo Code", "Cancel", "Validate").doOnNext(input -> {
            log("CALL", "ACValidatePromoCode");

            loading = true;
            binding.invalidateAll();

            //noinspection CheckResult
            Single.fromCallable(() -> API.ACValidatePromoCode(PaymentActivity.this, input, (float) getSelectedTopupAmount().getDenomination(), Settings.getVarientCurrencyCode().toUpperCase())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((responseValidatePromoCode, throwable) -> {
                // Only the first rule of the response is used.
                if (throwable == null && responseValidatePromoCode.rules != null && !responseValidatePromoCode.rules.isEmpty()) {
                    log("RESP", responseValidatePromoCode);
                    loading = false;
                    validatedPromoCode = responseValidatePromoCode.rules.get(0);
                    // The typed code is saved on the rule because makePayment sends
                    // validatedPromoCode.code.
                    validatedPromoCode.code = input;
                    binding.invalidateAll();
                } else {
                    log("RESP_ERR", throwable);
                    showMsgErrorAndCloseActivity(throwable == null ? "Some error occurred" : getPaymentErrorMessageFromThrowable(throwable));
                    loading = false;
                    binding.invalidateAll();
                }
            });
        }).doOnComplete(() -> {}).subscribe();
    }

    public void makePayment() {             //method to make the process of payment, 1 - if we don't have selected top up amount, we alert and cancel the process
        if (getSelectedTopupAmount() == null) {
            Snackbar.make(binding.getRoot(), R.string.select_topup_amount_error, Snackbar.LENGTH_SHORT).show();
            return;
        }

        loading = true;
        binding.invalidateAll();

        log("CALL", "makePayment");
        //noinspection CheckResult
        Single.fromCallable(() -> API.ACMakePayment(PaymentActivity.this, (float) getSelectedTopupAmount().getDenomination(), Settings.getVarientCurrencyCode().toUpperCase(), currentPaymentToken.id, "payments.example://" + ENDPOINT_MAKE_PAYMENT, validatedPromoCode == null ? "" : validatedPromoCode.code))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((responseMakePayment, throwable) -> {
            // The promo is cleared before the outcome is known, so a retry needs the code
            // validated again.
            validatedPromoCode = null; //remove the promo code no matter if response good or bad
            if (throwable == null) {
                log("RESP", responseMakePayment);
                // The order number is kept until the make-payment return URL appears.
                // checkPaymentMaking then sends it.
                temporaryOrderID = responseMakePayment.getOrderNumber();
                openWebView(responseMakePayment.getPayerUrl());
            } else {
                log("RESP_ERR", throwable);
                // loading is not reset here. It is cleared only when the user dismisses the result
                // popup.
                showTopupResponse(false, getSelectedTopupAmount().getDenominationFormatted(), getPaymentErrorMessageFromThrowable(throwable));
            }
        });
    }

    /**
     * This is reached only from the WebView when the make-payment return URL appears, and it
     * relies on temporaryOrderID set by makePayment.
     */
    private void checkPaymentMaking() {     //method to check the confirmation of newly created payment
        loading = true;
        binding.invalidateAll();

        log("CALL", "checkPaymentMaking");
        //noinspection CheckResult
        Single.fromCallable(() -> API.ACPaymentResult(PaymentActivity.this, temporaryOrderID)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((objectObjectMap, throwable) -> {
            if (throwable == null) {
                log("RESP", "payment good");
                showTopupResponse(true, getSelectedTopupAmount().getDenominationFormatted(), "");
            } else {
                log("RESP_ERR", throwable);
                showTopupResponse(false, getSelectedTopupAmount().getDenominationFormatted(), getPaymentErrorMessageFromThrowable(throwable));
            }
            loading = false;
            binding.invalidateAll();
        });
    }

    public void removePromoCode() {
        validatedPromoCode = null;
        promoCodeExpanded = false;
        binding.invalidateAll();
    }

    public void toggleTokenInfoDelete() {   //method to toggle the fragment card_details which hold the image of visa and delete link
        tokenInfoExpanded = !tokenInfoExpanded;
        binding.invalidateAll();
    }

    public void toggleDenominations() { //method to toggle the recyclerview that show all denominations to choose from
        denominationsExpanded = !denominationsExpanded;
        binding.invalidateAll(); //put invalidate first to make sure above will change before next notify dataset changed
        binding.rcvDenominations.getAdapter().notifyDataSetChanged();
        binding.rcvDenominations.invalidate();
        binding.rcvDenominations.requestLayout();
        binding.holderDenominations.invalidate();
        binding.holderDenominations.requestLayout();
    }

    public void togglePromoCode() { //method to toggle the promo code views that contain input to type in the promo code
        promoCodeExpanded = !promoCodeExpanded;
        binding.invalidateAll();
    }

    public void closeKeyboard() {           //method that need to be called to close keyboard, usually when we done enter text into field and move to next screen.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        View v = this.getCurrentFocus();
        // With nothing focused there is no window token to hand over, so a fresh View is used in
        // its place.
        if (v == null) {
            v = new View(PaymentActivity.this);
        }
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Error messages may carry a JSON PaymentError. If parsing fails, the raw message is returned
     * instead. A null message makes Gson return null, which is caught, so null is returned.
     */
    private String getPaymentErrorMessageFromThrowable(Throwable throwable) {   //util method to get message from exception/throwable
        try {
            PaymentError paymentError = new Gson().fromJson(throwable.getMessage(), PaymentError.class);
            return paymentError.message;
        } catch (Exception e) {
            return throwable.getMessage();
        }
    }

    private void showMsgErrorAndCloseActivity(String msg) {                     //method to show the error popup using util
        showMsgErrorAndCloseActivity(getString(R.string.topup_failed_title), msg);
    }

    private void showMsgErrorAndCloseActivity(String title, String msg) {       //method to show the error popup using util
        //noinspection CheckResult
        PopupUtils.ShowSingleActionResponseMessagePopUp(this, R.drawable.icn_topup_failed, title, msg, "OK").doOnNext(aBoolean -> {}).subscribe();
    }

    /**
     * The popup's icon, title, message and button all follow the good flag. On success the message
     * is the amount followed by the success text.
     */
    private void showTopupResponse(boolean good, String topupAmount, String failedMessage) {
        //noinspection CheckResult
        PopupUtils.ShowSingleActionResponseMessagePopUp(this, good ? R.drawable.icn_topup_success : R.drawable.icn_topup_failed, getString(good ? R.string.topup_success_title : R.string.topup_failed_title), good ? topupAmount + " " + getString(R.string.topup_success_msg) : failedMessage, getString(good ? R.string.btn_close : R.string.btn_try_again)).doOnNext(aBoolean -> {
            // Success closes the screen. On failure the screen stays open with loading cleared so
            // the user can try again.
            if (good) this.finish();
            loading = false;
            binding.invalidateAll();
        }).subscribe();
    }

    private void showGenericErrorAndCloseActivity() {                //method to show the generic error popup using util
        showMsgErrorAndCloseActivity("Some error occurred");
    }

    private String topupForId(int id) {
        // "/" is shown in place of an amount while denominations are not loaded, or when no
        // denomination has the id.
        if (denominations == null) return "/";
        if (denominations.size() == 0) return "/";
        for (TopUpAmountDetail denominationDetail : denominations) {
            if (denominationDetail.getId() == id) {
                return Settings.getVarientCurrency() + denominationDetail.getDenominationString();
            }
        }
        return "/";
    }

    public SpannableString getAutoTopUpText() {
        if (autoTopUpWrapper == null) return new SpannableString("");   //return empty text
        // The same topupForId result sets the length of the spans below, so both must come from
        // the same id.
        String amount = topupForId(autoTopUpWrapper.settingAmount.val);
        int threshold = autoTopUpWrapper.settingThreshold.val;

        String whole = "Automatically top me up by " + amount + " when my credit drops below £" + threshold;
        SpannableString spannableString = new SpannableString(whole);

        // 27 is the length of "Automatically top me up by ", so the spans start at the first
        // character of the amount. For example, a 4-character amount string gets colour and
        // underline on characters 27 to 31. The amount must stay at the same place in that
        // sentence, or the spans land on the wrong text.
        int totalLetters = 27;
        spannableString.setSpan(                                                        //set the blue color on the amount area
                new ForegroundColorSpan(getResources().getColor(R.color.blue_text)),
                totalLetters,
                totalLetters + topupForId(autoTopUpWrapper.settingAmount.val).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(                                //set underline on the amount area
                new UnderlineSpan(),
                totalLetters,
                totalLetters + topupForId(autoTopUpWrapper.settingAmount.val).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        return spannableString;
    }

    public void autoTopUpValuesChange() {
        // Changes are ignored until denominations have loaded and while a settings round trip is
        // still pending.
        if (denominations == null) return;
        if (denominations.size() == 0) return;
        if (autoTopUpInProgress) return;

        //noinspection CheckResult
        PopupUtils.ShowPopUpDenominationSelect(this, "Auto Topup", "Please select the auto topup amount", denominations, autoTopUpWrapper.settingAmount.val).doOnNext(topUpAmountDetail -> {
            // The in-progress flag is raised before the store call and cleared only when
            // getAutoTopupData succeeds.
            autoTopUpInProgress = true;
            // The amount is stored as a denomination id, not a value.
            autoTopUpWrapper.settingAmount.val = topUpAmountDetail.getId();
            autoTopUpWrapper.setEnabled(true);    //selecting an amount also enables auto topup

            //noinspection CheckResult
            Single.fromCallable(() ->
                            API.storeUserSettingsV2(
                                    Settings.getRegistrationId(),
                                    Settings.getCLI(),
                                    CallingCardApplication.appVersion(),
                                    UserSettingsUtil.settingsToJObj(autoTopUpWrapper.settingAmount, autoTopUpWrapper.settingIsEnabled)
                            )
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((response, throwable) -> {
                // Settings are reloaded whether the store worked or not, so the screen shows what
                // the server holds.
                getAutoTopupData();
            });
        }).doOnComplete(() -> binding.invalidateAll()).subscribe();
    }

    public void autoTopUpEnableToggle() {
        // The guard is checked and set in the same call, so repeated taps while waiting are
        // dropped.
        if (autoTopUpInProgress) return;        //this should prevent to invert this click multiple times
        autoTopUpInProgress = true;

        binding.invalidateAll();
        // This reads the checkbox state after the click has flipped it.
        autoTopUpWrapper.setEnabled(binding.autoTopupCheck.isChecked());
        StoreUserSettingsTask task = new StoreUserSettingsTask(
                UserSettingsUtil.settingsToJObj(autoTopUpWrapper.settingIsEnabled, getApplication())
        );
        task.setUserDataCallback(new StoreUserSettingsTask.StoreUserDataCallback() {
            @Override
            public void onDone(JSONObject response) {
                // The flag stays raised until getAutoTopupData clears it on a successful load.
                autoTopUpInProgress = true;
                binding.invalidateAll();
                getAutoTopupData();
            }
        });
        task.execute();
    }

    private void getAutoTopupData() {
        // Auto topup edits are blocked until settings arrive. If RespCode is not 0, the flag stays
        // raised.
        autoTopUpInProgress = true;
        //noinspection CheckResult
        Single.fromCallable(() ->
                        API.getUserSettingsV2(
                                Settings.getRegistrationId(),
                                Settings.getCLI(),
                                CallingCardApplication.appVersion())
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((object, throwable) -> {
            if (throwable != null || object.getInt("RespCode") != PaymentResponse.SUCCESS) {
                showGenericErrorAndCloseActivity();
            } else {
                JSONObject us = object.getJSONObject("UserSettings");
                // Setting keys "2", "3" and "4" map to the enabled flag, threshold and amount, in
                // that order.
                UserSettingsUtil.UserSetting isAutoTopupSetting = new UserSettingsUtil.UserSetting(UserSettingsUtil.USE.IsAutoTopup, us.getInt("2"));
                UserSettingsUtil.UserSetting autoTopupThresholdSetting = new UserSettingsUtil.UserSetting(UserSettingsUtil.USE.AutoTopupThreshold, us.getInt("3"));
                UserSettingsUtil.UserSetting autoTopupAmountSetting = new UserSettingsUtil.UserSetting(UserSettingsUtil.USE.AutoTopupAmont, us.getInt("4"));

                // The constructor takes enabled, amount, then threshold, which is not the key
                // order above.
                autoTopUpWrapper = new AutoTopupWrapper(isAutoTopupSetting, autoTopupAmountSetting, autoTopupThresholdSetting);


                autoTopUpInProgress = false;
                binding.invalidateAll();
            }
        });
    }

    @Override
    public void onBackPressed() {           //override the back button on action bar and most the time in android, both will call here

        // Back inside the WebView leaves the payer page and clears loading, without closing the
        // screen. The pending token id or order number is kept.
        if (inWebView) {
            binding.wvFull.loadUrl("about:blank");
            inWebView = false;
            loading = false;
            binding.invalidateAll();
        } else { //to make sure that activity cant be closed while loading something
            // Back is ignored while a request is loading.
            if (!loading) super.onBackPressed();
        }
    }              //end of life cycle of activity
}
