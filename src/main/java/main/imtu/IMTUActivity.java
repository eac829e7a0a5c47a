/*
 * Lets the user pick a phone number, either from an autocomplete list built from the device
 * contacts or passed in through the PHONE_EXTRA_KEY extra, and buys mobile airtime for it in
 * stages. Choosing a number starts a background request for its operators. Choosing an operator,
 * which happens on its own when only one comes back, starts a request for its product groups.
 * Choosing an affordable product enables the transfer request, whose reply ends in a result
 * dialog. The binding's model is the activity itself, so after each change to the shared public
 * fields (selected number, providerList, selectedProvider, productGroups, selectedProduct,
 * expandedProduct, showLoading) the code calls binding.invalidateAll so the layout reads them
 * again.
 */
package main.imtu;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.LinkedList;

import main.API;
import main.CallingCardApplication;
import main.R;
import main.Settings;
import main.activities.BaseActivity;
import main.adapters.ContactSuggestionAdapter;
import main.databinding.ActivityIMTUBinding;
import main.fragments.AccountsFragment;
import main.objects.SuggestionNumber;

public class IMTUActivity extends BaseActivity {
    public ActivityIMTUBinding binding;
    /**
     * Request code for the contacts permission prompt, checked again in
     * onRequestPermissionsResult.
     */
    final int PERMISSION_REQUEST_READ_CONTACTS = 888;

    public AutoCompleteTextView searchBar;
    ContactSuggestionAdapter adapter;

    View viewSelected;

    /**
     * When true, tapping the selected number does not clear it, and back leaves the screen instead
     * of going back to the search.
     */
    boolean isPreset = false;

    /**
     * A null list means nothing is loaded yet, while an empty list means the server returned none;
     * showTextNoNo depends on this difference for productGroups.
     */
    public LinkedList<Operator> providerList = null;
    public LinkedList<IMTUProductsApiResponse.ProductGroup> productGroups = null;
    public Operator selectedProvider = null;
    public IMTUProduct selectedProduct = null;
    /**
     * The product whose details are open; a separate field from selectedProduct, toggled by
     * setExpandedProduct.
     */
    public IMTUProduct expandedProduct = null;

    /**
     * Set when a request is subscribed and cleared when it ends; while it is true, back leaves the
     * activity at once.
     */
    public boolean showLoading = false;
    public boolean showNoCredit = false;
    /**
     * Contacts loading dialog, created in GetContactsTask.onPreExecute and dismissed in
     * onPostExecute.
     */
    AlertDialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_i_m_t_u);
        binding.setModel(this);
        searchBar = binding.autoCompleteTextSearch;

        // With the extra present, checkIntent fills in the number, so the keyboard is hidden
        // rather than opened for the search box.
        if (!getIntent().hasExtra("PHONE_EXTRA_KEY")){
            openKeyboard();
        }else{
            closeKeyboard();
        }

        viewSelected = binding.viewSelected;

        setActionBar(R.string.mobile_airtime_topup, 0, true, -1);
        // Starts empty; GetContactsTask replaces it through adapter.setNumbers once the contacts
        // query finishes.
        LinkedList<SuggestionNumber> numbers = new LinkedList<>();

        adapter = new ContactSuggestionAdapter(
                this,
                R.layout.auto_complete_search_contact_suggestion,
                numbers
        );
        searchBar.setAdapter(adapter);
        // Either starts the contacts task or asks for permission; if permission is granted later,
        // onRequestPermissionsResult calls this again.
        getContacts();

        searchBar.setOnItemClickListener((adapterView, view, i, l) -> {
            // The click position indexes the adapter's filtered list, the entries the dropdown is
            // showing, not its full list.
            SuggestionNumber sNumber = adapter.filteredNumbers.get(i);
            setSelected(sNumber);
            // Puts the adapter's lastText back into the box, replacing the text the dropdown click
            // inserted.
            searchBar.setText(adapter.lastText);
        });

        // Runs last, so the adapter, viewSelected and the search bar already exist when
        // setSelected uses them.
        checkIntent();
    }

    private void checkIntent() {
        Intent intent = getIntent();
        String phone = intent.getStringExtra("PHONE_EXTRA_KEY");
        // A missing or empty extra leaves the search open for typing.
        if (phone != null && !phone.equals("")){
            SuggestionNumber number = SuggestionNumber.FROM_STRING(phone);
            searchBar.setText(number.getName());
            this.setSelected(number);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_READ_CONTACTS:
                // Only the first result is checked; it is READ_CONTACTS, the first entry in the
                // array that getContacts requests.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getContacts();
                }
                break;
        }
    }

    /**
     * Clears the selection and the no-credit notice, then redraws both the activity binding and
     * the product group rows.
     */
    public void deselectProduct(){
        selectedProduct = null;
        showNoCredit = false;
        binding.invalidateAll();
        // Any exception here is ignored, for example a null adapter before any product list has
        // been set.
        try {
            ((ProductGroupAdapter) binding.layoutImtuProducts.rcvImtuProductGroups.getAdapter()).invalidateAll();
        }catch (Exception e) {}
    }

    /**
     * An unaffordable product is never stored; the selection is cleared and the no-credit notice
     * is shown instead.
     */
    public void setSelectedProduct(IMTUProduct product) {
        showNoCredit = false;
        if (product.canIPayForThis()) {
            selectedProduct = product;
        } else {
            showNoCredit = true;
            selectedProduct = null;
        }
        binding.invalidateAll();
        try {
            ((ProductGroupAdapter) binding.layoutImtuProducts.rcvImtuProductGroups.getAdapter()).invalidateAll();
        }catch (Exception e) {}

    }

    /**
     * Tapping the expanded product again collapses it. A product the user cannot pay for never
     * expands and closes any open one, so with A open, tapping an unaffordable B leaves nothing
     * open.
     */
    public void setExpandedProduct(IMTUProduct product){
        if (expandedProduct != null && expandedProduct.equals(product)){
            expandedProduct = null;
        }else{
            if (product.canIPayForThis()){
                expandedProduct = product;
            }else{
                expandedProduct = null;
            }
        }
        try {
            ((ProductGroupAdapter) binding.layoutImtuProducts.rcvImtuProductGroups.getAdapter()).invalidateAll();
        }catch (Exception e) {}

        binding.invalidateAll();
    }

    /**
     * Swaps the search box for the selected-number view and then starts the operator lookup for
     * that number.
     */
    private void setSelected(SuggestionNumber suggestionNumber) {
        binding.setSelectedNumber(suggestionNumber);
        // The listener resets to the search stage, following the same steps as onBackPressed uses
        // for a selected number.
        viewSelected.setOnClickListener(isPreset ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchBar.setEnabled(true);
                binding.setSelectedNumber(null);
                binding.invalidateAll();
                binding.txtName.invalidate();
                // providerList is set to null first so that removeSelectedOperator's
                // single-operator early return does not keep the old operator.
                setProvidersList(null);
                removeSelectedOperator();
                setProductsList(null);
                openKeyboard();
            }
        });

        searchBar.setVisibility(View.GONE);
        searchBar.setEnabled(false);
        viewSelected.setVisibility(View.VISIBLE);
        binding.invalidateAll();
        getProviders();
    }

    public void doTopup(){
        AccountsFragment.showTopupSelector(this, binding.getRoot());
    }

    /**
     * The number is captured before the request so the reply can be compared with whatever is
     * selected when it arrives.
     */
    private void getProviders() {
        SuggestionNumber number = binding.getSelectedNumber();
        Observable.just(number)
                .map(suggestionNumber ->
                        API.getIMTUOperators(
                                Settings.getRegistrationId(),
                                Settings.getCLI(),
                                CallingCardApplication.getSavedHandsetId(),
                                suggestionNumber.getNumberCC(IMTUActivity.this),
                                suggestionNumber.getNumberShort(IMTUActivity.this),
                                Settings.getCountryCode(),
                                Settings.getLanguage(),
                                Settings.getProductName(IMTUActivity.this)

                        )
                ).doOnSubscribe(disposable -> {
            showLoading = true;
            binding.invalidateAll();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(jsonObject -> {
                    // This is a reference comparison. If the number was cleared or replaced while
                    // the request ran, the reply is dropped. Loading is switched off here only
                    // when nothing is selected, because a newer lookup handles its own flag.
                    if (number != binding.getSelectedNumber()) {
                        if (binding.getSelectedNumber() == null) {
                            showLoading = false;
                            binding.invalidateAll();
                        }
                        return;
                    }
                    binding.invalidateAll();
                    IMTUApiResponse response = new Gson().fromJson(jsonObject.toString(), IMTUApiResponse.class);
                    setProvidersList(response);
                    // The list is already set, but the loading flag stays on for 3000 ms more
                    // before both it and loadDelay are cleared.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showLoading = false;
                            loadDelay = false;
                            binding.invalidateAll();
                        }
                    }, 3000);
                    binding.invalidateAll();
                }, t -> {
                    Log.e("imtuOperators", String.valueOf(t.getMessage()));
                    showLoading = false;
                    binding.invalidateAll();
                });
    }

    public boolean loadDelay = true;

    /**
     * Needs a chosen operator; it is called from selectOperator, which may pass null when an
     * operator is removed.
     */
    private void getTopupForProvider() {
        if (selectedProvider == null)
            return;

        Observable.just(binding.getSelectedNumber())
                .map(suggestionNumber ->
                        API.getIMTUTopupProducts(
                                Settings.getRegistrationId(),
                                Settings.getCLI(),
                                CallingCardApplication.getSavedHandsetId(),
                                suggestionNumber.getNumberCC(IMTUActivity.this),
                                suggestionNumber.getNumberShort(IMTUActivity.this),
                                Settings.getCountryCode(),
                                Settings.getLanguage(),
                                selectedProvider.getProviderCode(),
                                Settings.getProductName(IMTUActivity.this)

                        )
                ).doOnSubscribe(disposable -> {
            showLoading = true;
            binding.invalidateAll();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(jsonObject -> {
                    IMTUProductsApiResponse response = new Gson().fromJson(jsonObject.toString(), IMTUProductsApiResponse.class);
                    showLoading = false;
                    setProductsList(response);
                    binding.invalidateAll();
                }, t -> {
                    Log.e("imtuProducts", String.valueOf(t.getMessage()));
                    showLoading = false;
                    binding.invalidateAll();
                });
    }

    /**
     * A null response or a null group list leaves productGroups null and returns without touching
     * the RecyclerView, so its previous adapter stays attached.
     */
    private void setProductsList(IMTUProductsApiResponse response) {
        productGroups = response == null ? null : response.GroupedTopupProducts;
        if (productGroups == null)
            return;

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        binding.layoutImtuProducts.rcvImtuProductGroups.setLayoutManager(layoutManager);
        ProductGroupAdapter adapter = new ProductGroupAdapter();
        // A new adapter is built for each list and given this activity, so its rows can call back
        // into the selection methods.
        adapter.setData(response.getGroupedTopupProducts(), this);

        binding.layoutImtuProducts.rcvImtuProductGroups.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        binding.invalidateAll();
    }

    /**
     * Unlike setProductsList, this rebuilds the operator adapter even for a null response, which
     * empties the shown list.
     */
    private void setProvidersList(IMTUApiResponse response) {
        providerList = response == null ? null : response.getTopupOperators();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        binding.layoutImtuProviders.rcvProviders.setLayoutManager(layoutManager);
        OperatorAdapter adapter = new OperatorAdapter();
        adapter.setOperators(providerList, this);

        binding.layoutImtuProviders.rcvProviders.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        binding.invalidateAll();
        // With exactly one operator the choice is made for the user; for example, a reply listing
        // one operator goes straight on to the product request.
        if (providerList != null && providerList.size() == 1){
            selectOperator(providerList.getFirst());
        }
    }

    /**
     * Stores the operator, redraws, and requests its products; that request does nothing when the
     * operator is null.
     */
    public void selectOperator(Operator operator){
        this.selectedProvider = operator;
        binding.invalidateAll();
        getTopupForProvider();
        if(selectedProvider != null) {
            // checkurl runs on an IO thread and the screen is redrawn when it finishes; errors are
            // logged and otherwise ignored.
            Single.fromCallable(() -> selectedProvider.checkurl())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(t -> Log.e("imgChk", t.getMessage()))
                    .subscribe(b -> {
                        binding.invalidateAll();
                    }, t -> {});
        }
    }

    /**
     * Always clears the chosen product. When there is a single operator it keeps that operator and
     * its products, because setProvidersList picked it and there is no other choice to go back to.
     */
    public void removeSelectedOperator(){
        binding.txtNoNo.getVisibility();
        deselectProduct();
        if (providerList != null && providerList.size() == 1){
            return;
        }
        this.selectedProvider = null;
        setProductsList(null);
        binding.invalidateAll();
    }

    /**
     * Checks affordability again, because the balance can change after the product was chosen.
     */
    public boolean transferEnabled(){
        return selectedProduct != null && selectedProduct.canIPayForThis();
    }

    /**
     * Sends the selected product's id, pay currency and pay amount for the selected number. A
     * reply is handled by handleTransferResponse, and a request error shows the failure dialog
     * directly.
     */
    public void doTransfer(){
        if (selectedProduct == null || !selectedProduct.canIPayForThis())
            return;
        Observable.just(binding.getSelectedNumber())
                .map(suggestionNumber ->
                        API.IMTUTopupNumber(
                                Settings.getRegistrationId(),
                                Settings.getCLI(),
                                CallingCardApplication.getSavedHandsetId(),
                                suggestionNumber.getNumberCC(IMTUActivity.this),
                                suggestionNumber.getNumberShort(IMTUActivity.this),
                                Settings.getCountryCode(),
                                selectedProduct.getProductId(),
                                selectedProduct.getPayCurrency(),
                                selectedProduct.getPayAmount()
                        )
                ).doOnSubscribe(disposable -> {
                    showLoading = true;
                    binding.invalidateAll();
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(jsonObject -> {
                    IMTUTransferResponse response = new Gson().fromJson(jsonObject.toString(), IMTUTransferResponse.class);
                    showLoading = false;
                    binding.invalidateAll();
                    handleTransferResponse(response);
                }, t -> {
                    Log.e("imtuTransfer", String.valueOf(t.getMessage()));
                    showLoading = false;
                    binding.invalidateAll();
                    IMTUUtils.getIMTUFinishedDialog(this, binding.getRoot(), false, "Transfer failed", "Please try again later or contact customer services if you continue to experience issues", null, false).show();
                });
    }

    /**
     * Reads selectedProduct when the reply arrives. On success the stored activation instructions
     * become the message; if there are none, the message is empty and the receipt PIN is shown
     * when the reply has one. On failure a fixed message is used, and the PIN is still passed if
     * there are no instructions.
     */
    public void handleTransferResponse(IMTUTransferResponse response){
        if (response.isSuccess()) {
            // A successful purchase flags the balance for refresh through Settings.
            Settings.setLoginForBalanceUpdate(true);
        }

        String transactionFailedMsg = "Please try again later or contact customer services if you continue to experience issues";

        String title = response.isSuccess() ? "Transaction successful" : "Transfer failed";
        String msg = response.isSuccess() ? (
                (selectedProduct.getProductActivationInstructions() != null && !selectedProduct.getProductActivationInstructions().isEmpty()) ? selectedProduct.getProductActivationInstructions() : ""
        ) : transactionFailedMsg;

        // The PIN is left out whenever activation instructions exist. For example, no instructions
        // and a receipt PIN of 1234 gives pin "1234", while any instructions give null.
        String pin = (
                (selectedProduct.getProductActivationInstructions() != null && !selectedProduct.getProductActivationInstructions().isEmpty()) ||
                response.getReceiptParams() == null ||
                response.getReceiptParams().pin == null
        ) ? null : response.getReceiptParams().pin;

        boolean hasInstructions = selectedProduct.getProductActivationInstructions() != null && !selectedProduct.getProductActivationInstructions().isEmpty();

        IMTUUtils.getIMTUFinishedDialog(this, binding.getRoot(), response.IsSuccess, title, msg, pin, hasInstructions).show();
    }



    /**
     * With permission already granted, contacts load in the background. Otherwise both contact
     * permissions are requested and the result arrives in onRequestPermissionsResult.
     */
    private void getContacts(){
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            new GetContactsTask(this).execute();
        }else{
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, PERMISSION_REQUEST_READ_CONTACTS);
        }
    }

    /**
     * Static, so it needs no activity instance. A null or empty URL loads nothing.
     */
    public static void loadImage(ImageView view, String imgUrl){
        if (imgUrl == null || imgUrl.isEmpty())
            return;

        if (!imgUrl.contains("https") && imgUrl.contains("http")){
            imgUrl = imgUrl.replace("http", "https");
        }

        Picasso.get().setLoggingEnabled(true);
        Picasso.get().load(imgUrl).into(view);
    }

    public boolean isValid(String s){
        return true;
    }

    /**
     * Reads the phone contacts off the main thread and shows a loading dialog while it runs; the
     * result goes into the outer adapter.
     */
    private class GetContactsTask extends AsyncTask<Void, Void, LinkedList<SuggestionNumber> > {
        private Context context;

        GetContactsTask(Context context){
            this.context = context;
        }

        @Override
        public void onPreExecute() {
            dialog = TransferCreditUtils.getLoadingContactsDialog(context);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected LinkedList<SuggestionNumber>  doInBackground(Void... voids) {
            return getContacts();
        }

        @Override
        public void onPostExecute(LinkedList<SuggestionNumber>  suggestionNumbers) {
            super.onPostExecute(suggestionNumbers);
            dialog.dismiss();
            adapter.setNumbers(suggestionNumbers);
        }

        /**
         * Each phone row becomes one suggestion, so a contact with two numbers produces two
         * entries. Rows come sorted by display name in the device locale, and a number is kept
         * only if IMTUUtils.canIMTU accepts it.
         */
        private LinkedList<SuggestionNumber> getContacts() {
            Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            String[] projection = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.PHOTO_URI, ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.LABEL};

            LinkedList<SuggestionNumber> numbers = new LinkedList<>();


            @SuppressLint("Recycle") Cursor cursor = context.getContentResolver().query(uri, projection, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
            try {
                while (cursor.moveToNext()) {
                    String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // A null number becomes an empty string; otherwise separators are stripped, so
                    // "+1 (555) 010-2030" becomes "+15550102030".
                    if (number != null) {
                        // keep only digits and plus signs
                        number = number.replaceAll("[^+^\\d]", "");
                    }else{
                        number = "";
                    }
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    String image = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                    // Converts the numeric phone type into a readable label such as "Mobile",
                    // using the LABEL column for custom types.
                    String type = ContactsContract.CommonDataKinds.Phone.getTypeLabel(
                            context.getResources(),
                            cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)),
                            cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL))).toString();

                    if (IMTUUtils.canIMTU(IMTUActivity.this, number))
                        numbers.add(new SuggestionNumber(image, name, number, type));
                }
            } finally {
                // The cursor is closed even if reading a row throws.
                cursor.close();
            }

            return numbers;
        }
    }


    /*---------- UTILS ----------------*/
    public boolean showTextNoNo(){
        // True only once a product list has loaded and turned out empty; a list that has not
        // loaded (null) gives false.
        return productGroups != null && productGroups.isEmpty();
    }

    public void openKeyboard(){
        searchBar.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Hides the keyboard using the search box's window token, and then again using the focused
     * view or a new View.
     */
    public void closeKeyboard(){
        if (searchBar != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view == null) {
            view = new View(this);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        searchBar.clearFocus();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // The toolbar's home arrow goes through onBackPressed, so it steps back one stage just as
        // the back button does.
        if (i == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Goes back one stage at a time: during loading it leaves at once; with an operator chosen
     * from several it removes the operator; otherwise it clears the selected number, unless the
     * number is preset or none is selected, in which case it leaves. With a single operator, the
     * operator stage is skipped.
     */
    @Override
    public void onBackPressed(){
        if(showLoading){
            super.onBackPressed();
        }else if(selectedProvider!= null && (providerList == null || providerList.size() != 1)){
            removeSelectedOperator();
        }else{
            if(isPreset) {
                super.onBackPressed();
            }else{
                if(binding.getSelectedNumber() != null){
                    searchBar.setEnabled(true);
                    binding.setSelectedNumber(null);
                    binding.invalidateAll();
                    binding.txtName.invalidate();
                    setProvidersList(null);
                    removeSelectedOperator();
                    setProductsList(null);
                    openKeyboard();
                }else{
                    super.onBackPressed();
                }
            }
        }
    }
}
