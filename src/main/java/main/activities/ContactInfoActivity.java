/*
 * Shows one stored contact's details (name, company, photo, and each phone number with its
 * per-minute rate) and lets the user call a number, start a top-up, mark a favourite, edit the
 * contact or save an unknown number as a contact. Intent extras fill mCurrentId, lookupKey,
 * nonContactCli and conversationGroupIdentifier. Loader 0 then queries the contact's
 * ContactsContract.Data rows, and onLoadFinished passes them to fetchContactInformationFromCursor,
 * which rebuilds contactPhoneNumbers, the list behind ContactAdapter. Each loader is destroyed
 * after it delivers, so later initLoader or restartLoader calls run a fresh query. The flags
 * addingContact and editingContact are set before the contacts app is opened and are consumed in
 * onResume to reload, and a broadcast receiver also reloads while the screen is in the foreground.
 */
package main.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import main.CallingCardApplication;
import main.ContactUtils;
import main.R;
import main.RoundedCornersUtils;
import main.Settings;
import main.data.CallingCard;
import main.data.CallingCardData;
import main.enums.CallFrom;
import main.enums.RecentCallStatus;
import main.enums.RecentCallType;
import main.imtu.IMTUUtils;
import main.objects.InviteData;
import main.objects.SuggestionNumber;
import main.tasks.ProgressListener;
import main.utils.CallDirectionHelper;
import main.utils.ImageUtils;
import main.utils.PTRateUtils;
import main.utils.PermissionUtils;
import main.utils.RateUtils;
import main.utils.TimeUtil;
import main.utils.Utils;
import main.widgets.ContactInfoRecentRow;
import main.widgets.SelectNumberDialog;
import main.widgets.ToggleImageButton;

/**
 * Serves as the loader callback for two loaders: id 0 reads contact data and id 1 reads recent
 * calls for a conversation group. As a ProgressListener it shows a modal progress dialog.
 */
public class ContactInfoActivity extends BaseActivity implements
        LoaderManager.LoaderCallbacks<Cursor>,
        ProgressListener {

    /**
     * Lookup key taken from the intent and refreshed from the Contacts table in editContact; it is
     * stored with the favourite and used to build the edit URI.
     */
    public String lookupKey;
    /**
     * Contact id as a string, read from the intent or replaced by ContactUtils.lookupContact after
     * a contact is added or permission is granted. Loader 0 uses it as the CONTACT_ID selection
     * argument, and the top-up, photo and edit paths parse it with Long.parseLong.
     */
    public String mCurrentId = null;
    /**
     * Raw number shown when the screen is not for a stored contact; it keeps its empty default
     * unless the intent carries a non-null extra.
     */
    private String nonContactCli = "";
    /**
     * When non-empty, loader 1 starts and queries recent calls whose group_identifier equals this
     * value.
     */
    private String conversationGroupIdentifier = "";
    //UI
    private TextView contactName, contactCompany;
    private ImageView contactPhoto;
    ImageView favorite;
    /**
     * Container that addRecentRow appends each recent-call row to.
     */
    private LinearLayout recents;
    private LinearLayout addToContacts;
    /**
     * Header above the recent calls, set by setRecentCallDay from the first row's time.
     */
    private TextView recentCallHeader;
    ListView listView;
    ImageButton btnBack;
    TextView txtEdit;
    /**
     * Makes only the first recent row set the header date.
     */
    boolean recentCallDaySet;
    /**
     * Backing list for ContactAdapter. Because the header view sits at list position 0, list
     * position p shows element p - 1. addPhoneRow keeps entries unique, ignoring whitespace.
     */
    private ArrayList<ContactPhoneNumber> contactPhoneNumbers = new ArrayList<>();
    /**
     * True when the loaded contact's number equals the account's own CLI; tapping a number then
     * places no call.
     */
    boolean isYourProfile = false;
    private ProgressDialog progressDialog;
    View actionBarView;
    final int EDIT_CONTACT_ID = 999;
    /**
     * Request code for the contacts permission request; onRequestPermissionsResult matches on it.
     */
    final int PERMISSION_REQUEST_READ_CONTACTS = 888;
    Menu menu;
    private ToggleImageButton toggleLocal, toggleWifi, toggleData;
    /**
     * Cleared when loader 0 is created and set again at the end of
     * fetchContactInformationFromCursor, so a broadcast that arrives mid-load does not restart the
     * loader.
     */
    private boolean canUpdateData;

    /**
     * Cancelled before each new fetch starts another one, and in onDestroy if still running.
     */
    CheckForInviteNumberAsyncTask checkForUkMobileNumbersAsyncTask;
    ContactAdapter listAdapter;

    /**
     * addingContact and editingContact are raised just before the contacts app opens and are reset
     * in onResume, which reloads the contact; isFavorite mirrors the star's current image.
     */
    boolean addingContact = false, editingContact = false, isFavorite = false;
    /**
     * Cleared on each contact fetch; the invite task adds at most one entry per run.
     */
    private ArrayList<InviteData> inviteData;

    /**
     * Registered in onResume and unregistered in onPause, so contact-change broadcasts cause a
     * reload only while this screen is in the foreground.
     */
    private final BroadcastReceiver presenceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("com.wavecrest.activities.contacts.updated")) {
                    // restartLoader discards any existing loader 0 and queries again with the
                    // current mCurrentId.
                    if (canUpdateData)
                        getSupportLoaderManager().restartLoader(0, null, ContactInfoActivity.this);
                }
            }
        }
    };


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the extras must be read before the action bar decides whether to hide
        // Edit, and initView must create the views and listAdapter before any loader result or
        // loadNonContactInfo writes to them.
        setContentView(R.layout.contact_info_pt);
        extractInformationFromBundle();
        setCustomActionBar();
        initView();
        // With READ_CONTACTS already granted, the contact loads at once. Otherwise the non-contact
        // view is shown now, and the loader starts only after a grant, for the passed contact id
        // or for a stored contact that matches nonContactCli.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
            getSupportLoaderManager().initLoader(0, null, this);
        else {
            // WRITE_CONTACTS is requested together with READ_CONTACTS, but the result handler
            // looks only at index 0, the READ_CONTACTS grant.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, PERMISSION_REQUEST_READ_CONTACTS);
            loadNonContactInfo();
        }
    }

    private void setCustomActionBar() {
        // Inflated without a parent; setCustomView gets explicit MATCH_PARENT layout params
        // instead.
        actionBarView = getLayoutInflater().inflate(R.layout.custom_actionbar_contact_info, null);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setElevation(0);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        actionBar.setCustomView(actionBarView, layoutParams);
        ((Toolbar) actionBarView.getParent()).setContentInsetsAbsolute(0, 0);
        txtEdit = (TextView) actionBarView.findViewById(R.id.txt_edit);
        // Edit is hidden only for an unsaved number: a non-empty nonContactCli with an empty
        // contact id.
        if (nonContactCli != null && !nonContactCli.isEmpty() && mCurrentId.isEmpty())
            txtEdit.setVisibility(View.GONE);
        txtEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editContact();
            }
        });

        btnBack = (ImageButton) actionBarView.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactInfoActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(presenceReceiver, new IntentFilter("com.wavecrest.activities.contacts.updated"));

        // After the user returns from addToContacts, the number is looked up again. Element 3 of
        // the lookup result is taken as the new contact id, as in onRequestPermissionsResult. If
        // nothing matches, the screen keeps showing the raw number.
        if (addingContact) {
            addingContact = false;
            CharSequence[] details = ContactUtils.lookupContact(this, nonContactCli);
            if (details != null) {
                mCurrentId = details[3].toString();
                getSupportLoaderManager().restartLoader(0, null, this);
            }
        } else if (editingContact) {
            editingContact = false;
            getSupportLoaderManager().restartLoader(0, null, this);
        }

        // Only clears the flag; recents are not resynced here.
        if (Settings.getRecentsNeedSync()) {
            Settings.setRecentsNeedSync(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(presenceReceiver);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        hideKeyboard();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onPostExecute from running and adding invite data after the activity is
        // gone.
        if (checkForUkMobileNumbersAsyncTask != null && checkForUkMobileNumbersAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            checkForUkMobileNumbersAsyncTask.cancel(true);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_READ_CONTACTS: {
                // Only the first grant result (READ_CONTACTS) decides whether the contact is
                // loaded.
                if ((grantResults.length > 0)
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // With no id, the raw number is matched against stored contacts so a saved
                    // number opens as a full contact.
                    if (mCurrentId == null || mCurrentId.isEmpty()) {
                        CharSequence[] details = ContactUtils.lookupContact(this, nonContactCli);
                        if (details != null) {
                            mCurrentId = details[3].toString();
                        }
                    }
                    // Without an id the non-contact view shown in onCreate stays as it is.
                    if (mCurrentId != null && !mCurrentId.isEmpty())
                        getSupportLoaderManager().initLoader(0, null, this);
                }
                break;
            }
            // On grant, the application retries the call that needed the permission; on denial,
            // PermissionUtils handles CALL_PHONE with its third argument set to true.
            case 789: {
                if ((grantResults.length > 0)
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    CallingCardApplication.from(this).
                            retryCallAfterPermissionRequest(this);
                } else {
                    PermissionUtils.parsePermissionDenial(this, Manifest.permission.CALL_PHONE, true);
                }
                break;
            }

        }
    }

    @Override

    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is kept and emptied, so no options appear.
        this.menu = menu;
        menu.clear();
        return (true);
    }

    private void extractInformationFromBundle() {
        // Stays null if the caller passed no contactLookUpId extra.
        mCurrentId = getIntent().getStringExtra("contactLookUpId");
        lookupKey = getIntent().getStringExtra("contactLookUpKey");
        if (getIntent().getStringExtra("nonContactCli") != null)
            nonContactCli = getIntent().getStringExtra("nonContactCli");
        if (getIntent().getStringExtra("conversationGroupIdentifier") != null)
            conversationGroupIdentifier = getIntent().getStringExtra("conversationGroupIdentifier");
    }

    /**
     * Exactly one of the three toggles ends up selected, chosen by index (0 PSTN, 1 WiFi, anything
     * else data), and the matching call type is saved. For example, unToggle(1) turns on only WiFi
     * and stores CallType.WIFI. The silent setter avoids re-entering the toggle listeners.
     */
    private void unToggle(int caller) {
        toggleLocal.setToggledSilent(caller == 0);
        toggleWifi.setToggledSilent(caller == 1);
        toggleData.setToggledSilent(caller == 2);
        Settings.setPreferedCallType(caller == 0 ? Settings.CallType.PSTN : (caller == 1) ? Settings.CallType.WIFI : Settings.CallType.DATA);
    }

    private void setupToggles() {
        toggleLocal.setOnToggledListener(new ToggleImageButton.OnToggledListener() {
            @Override
            public void onToggled(boolean toggled) {
                // A tap that would turn off the active toggle is undone, so one call type always
                // stays selected; a tap that turns one on routes to unToggle.
                if (!toggled)
                    toggleLocal.setToggled(true);
                else
                    unToggle(0);
            }
        });
        // Each toggle is shown only if Settings reports that call type as available.
        toggleLocal.setVisibility(Settings.canDoPSTN() ? View.VISIBLE : View.GONE);

        toggleWifi.setOnToggledListener(new ToggleImageButton.OnToggledListener() {
            @Override
            public void onToggled(boolean toggled) {
                if (!toggled)
                    toggleWifi.setToggled(true);
                else
                    unToggle(1);
            }
        });
        toggleWifi.setVisibility(Settings.canDoVOIP() ? View.VISIBLE : View.GONE);

        toggleData.setOnToggledListener(new ToggleImageButton.OnToggledListener() {
            @Override
            public void onToggled(boolean toggled) {
                if (!toggled)
                    toggleData.setToggled(true);
                else
                    unToggle(2);
            }
        });
        toggleData.setVisibility(Settings.canDoDATA() ? View.VISIBLE : View.GONE);

        // Starts from the saved preference; any type other than PSTN or WIFI maps to index 2
        // (data).
        unToggle((Settings.getPreferedCallType() == Settings.CallType.PSTN ? 0 : (Settings.getPreferedCallType() == Settings.CallType.WIFI ? 1 : 2)));
    }

    private void initView() {

        // The header holds the name, photo, favourite and toggles, and is added to the list so it
        // scrolls with the numbers.
        View headerView = LayoutInflater.from(this).inflate(R.layout.contact_info_header, null);
        contactName = (TextView) headerView.findViewById(R.id.contact_name);
        contactCompany = (TextView) headerView.findViewById(R.id.contact_company);
        contactPhoto = (ImageView) headerView.findViewById(R.id.contact_photo);
        addToContacts = (LinearLayout) headerView.findViewById(R.id.addToContacts);
        addToContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToContacts();
            }
        });
        toggleLocal = (ToggleImageButton) headerView.findViewById(R.id.btn_pstn);
        toggleWifi = (ToggleImageButton) headerView.findViewById(R.id.btn_wifi);
        toggleData = (ToggleImageButton) headerView.findViewById(R.id.btn_data);
        setupToggles();

        // The top-up button lives in the activity layout, not the header.
        findViewById(R.id.ll_btn_imtu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An unsaved number goes straight to the top-up flow with no photo; nonContactCli
                // is passed as the second SuggestionNumber argument.
                if (nonContactCli != null && !nonContactCli.isEmpty() && mCurrentId.isEmpty())
                    IMTUUtils.startProcess(ContactInfoActivity.this, new SuggestionNumber(null, nonContactCli, null, null));
                else {
                    // URI of the contact's full-size display photo, passed to the top-up flow as a
                    // string.
                    final Uri photoUri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                            Long.parseLong(mCurrentId)),
                            ContactsContract.Contacts.Photo.DISPLAY_PHOTO);

                    // A single number skips the chooser. Any other count, including zero, opens
                    // SelectNumberDialog over the current list.
                    if (contactPhoneNumbers.size() == 1) {
                        IMTUUtils.startProcess(ContactInfoActivity.this, new SuggestionNumber(
                                photoUri.toString(),
                                contactName.getText().toString(),
                                contactPhoneNumbers.get(0).getNumber(),
                                ""));
                    } else {
                        SelectNumberDialog selectNumberDialog = SelectNumberDialog.newInstance();
                        selectNumberDialog.setData(getApplicationContext(), contactPhoneNumbers);
                        selectNumberDialog.setCancelable(true);
                        selectNumberDialog.setSelectNumberDialogCallback(new SelectNumberDialog.SelectNumberDialogCallback() {
                            @Override
                            public void onSelected(ContactPhoneNumber contactPhoneNumber) {
                                IMTUUtils.startProcess(ContactInfoActivity.this, new SuggestionNumber(photoUri.toString(),
                                        contactName.getText().toString(),
                                        contactPhoneNumber.getNumber(),
                                        ""));
                            }
                        });
                        selectNumberDialog.show(getSupportFragmentManager(), "select contact dialog");
                    }
                }
            }
        });

        // Created here so fetchContactInformationFromCursor can clear it on the first load.
        inviteData = new ArrayList<>();
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isYourProfile) {
                    // Position 0 is the header, so positions 1 to size map to index position - 1.
                    // Example: a tap on position 2 calls the second stored number.
                    if (position > 0 && position <= contactPhoneNumbers.size()) {
                        showCallDialog(contactPhoneNumbers.get(position - 1).number);
                    }
                }
            }
        });

        favorite = (ImageView) headerView.findViewById(R.id.favorite);
        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags favourites for sync, flips the star image and local flag, and stores or
                // removes the favourite by contact id and lookup key.
                Settings.setFavoritesNeedsSync(true);
                CallingCardData ccdc = new CallingCardData(getApplicationContext());
                if (isFavorite) {
                    favorite.setImageResource(R.drawable.favourites_deselected);
                    isFavorite = false;
                    ccdc.removeContactFavorite(mCurrentId, lookupKey);
                } else {
                    favorite.setImageResource(R.drawable.favourites_selected);
                    isFavorite = true;
                    ccdc.setContactFavorite(mCurrentId, lookupKey);
                }
            }
        });

        // The header is added as non-selectable, so tapping it does not reach the item click
        // handler as a number.
        listView.addHeaderView(headerView, contactPhoneNumbers, false);
        listAdapter = new ContactAdapter(this);
        listView.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();
        listView.setScrollContainer(false);
        // Called only here, while the list holds just the header, so the height is based on the
        // header alone.
        justifyListViewHeightBasedOnChildren(listView);
    }

    /**
     * Looks for a mobile number, as decided by PTRateUtils for the supported variant, among the
     * contact's numbers and records it as invite data.
     */
    class CheckForInviteNumberAsyncTask extends AsyncTask {

        boolean hasMobileUkPhoneNumber = false;
        /**
         * A copy taken when the task is constructed on the UI thread, so the background loop
         * doesn't read the list that later loads clear and refill.
         */
        private final ArrayList<ContactPhoneNumber> numbers = new ArrayList<>(contactPhoneNumbers);
        private InviteData found;

        @Override
        protected Object doInBackground(Object[] params) {
            // record the first number that is a mobile number for the supported variant
            for (int a = 0; a < numbers.size(); a++) {
                String cli = numbers.get(a).getNumber();
                if (PTRateUtils.isMobileNumberForSupportedVarient(ContactInfoActivity.this, cli)) {
                    hasMobileUkPhoneNumber = true;
                    // Only the first matching number is used; its label, number and true become
                    // the InviteData.
                    found = new InviteData(numbers.get(a).label, cli, true);
                    break;
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            // Runs on the UI thread, so adding to the activity's list here avoids touching it from
            // the background thread.
            if (found != null)
                inviteData.add(found);
        }
    }

    /**
     * Fixes the list height to the sum of each row's unconstrained measured height plus the
     * dividers between rows. Example: three rows of 100 px with a 2 px divider give 300 + 2 × 2 =
     * 304 px. A ListView with a header returns a wrapping adapter whose count includes the header.
     */
    public static void justifyListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();

        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }


        ViewGroup.LayoutParams par = listView.getLayoutParams();
        par.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }

    /**
     * Rebuilds the screen from loader 0's rows. Each row is dispatched by MIME type, and rows of
     * other types are ignored. Afterwards the method sets name, company, photo and favourite
     * state, starts the recents loader if needed, computes isYourProfile, restarts the invite task
     * and re-enables broadcast reloads.
     */
    private void fetchContactInformationFromCursor(Cursor contactCursor) {
        // Clears the previous contact's numbers and views first, so a reload does not append
        // duplicates.
        resetViews();
        inviteData.clear();
        if (contactCursor.moveToFirst()) {
            int mimeTypeIdx = contactCursor.getColumnIndex(ContactsContract.Data.MIMETYPE);
            int nameIdx = contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME);
            int companyIdx = contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME);

            String name = null, company = null;
            boolean photoDefined = false;

            do {
                String mimeType = contactCursor.getString(mimeTypeIdx);
                if (mimeType.equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)) {
                    name = contactCursor.getString(nameIdx);
                } else if (mimeType.equals(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)) {
                    company = contactCursor.getString(companyIdx);
                } else if (mimeType.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
                    addPhoneRow(contactCursor);
                } else if (mimeType.equals(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)) {
                    setPhoto(contactCursor);
                    photoDefined = true;
                }
            } while (contactCursor.moveToNext());

            // With no structured-name row, the company is shown as the name and the company line
            // is left empty.
            if (name != null) {
                contactName.setText(name);
                contactCompany.setText(company);
            } else {
                contactName.setText(company);
            }

            // A contact without a photo row still gets the rounded default image.
            if (!photoDefined) {
                setPhoto(null);
            }
            addToContacts.setVisibility(View.GONE);
            favorite.setVisibility(View.VISIBLE);
            CallingCardData ccdc = new CallingCardData(getApplicationContext());
            if (ccdc.contactIsFavorite(mCurrentId)) {
                isFavorite = true;
                favorite.setImageResource(R.drawable.favourites_selected);
            } else {
                isFavorite = false;
                favorite.setImageResource(R.drawable.favourites_deselected);
            }
            favorite.setVisibility(View.VISIBLE);

            if (!conversationGroupIdentifier.equalsIgnoreCase("")) {
                getSupportLoaderManager().initLoader(1, null, this);
            }

        } else if (nonContactCli != null) {
            loadNonContactInfo();
        } else finish();

        // Reads from the cursor's current position onward, so rows already consumed by the loop
        // above are not read again.
        setInviteButton(contactCursor);

        // Cancelling the earlier task first leaves only one run able to add invite data.
        if (checkForUkMobileNumbersAsyncTask != null)
            checkForUkMobileNumbersAsyncTask.cancel(true);
        checkForUkMobileNumbersAsyncTask = (CheckForInviteNumberAsyncTask) new CheckForInviteNumberAsyncTask().execute();

        canUpdateData = true;
    }

    /**
     * Shows the raw number as the name with the default photo (sampled at 100 × 100) and one
     * number row labelled unknown, and offers Add to contacts.
     */
    private void loadNonContactInfo() {
        contactName.setText(nonContactCli);
        contactCompany.setText("");
        Bitmap bm = ImageUtils.decodeSampledBitmapFromResource(getResources(), R.drawable.default_contact, 100, 100);
        contactPhoto.setImageBitmap(RoundedCornersUtils.getRoundedCornerBitmap(bm));
        addPhoneRow(nonContactCli, getString(R.string.unknown), ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        addToContacts.setVisibility(View.VISIBLE);
        if (!conversationGroupIdentifier.equalsIgnoreCase("")) {
            getSupportLoaderManager().initLoader(1, null, this);
        }
    }

    /**
     * Takes the first phone_number value from the remaining rows and strips every character except
     * digits, '+' and '^'. For example, "07 123-456" becomes "07123456". The result is compared,
     * ignoring case, with the account CLI formatted without the plus; with no value, an empty
     * string is compared.
     */
    private void setInviteButton(Cursor phoneCursor) {
        String accountCli = null;
        while (phoneCursor.moveToNext()) {
            if (null == accountCli)
                accountCli = phoneCursor.getString(phoneCursor.getColumnIndex("phone_number"));
        }
        if (null != accountCli) accountCli = accountCli.replaceAll("[^+^\\d]", "");
        else accountCli = "";
        String mobileNumber = ContactUtils.prepareNumber(this, Settings.getCLI()).getPhoneNumberWithoutPlus();
        isYourProfile = accountCli.equalsIgnoreCase(mobileNumber);
    }

    private void fetchRecentCallHistoryFromCursor(Cursor recentsCursor) {
    }

    private void displayErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.contact_doesnt_have_mobile_number)
                .setTitle(R.string.app_name);
        builder.setPositiveButton(getString(R.string.ok), null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;
        switch (id) {
            case 0:
                // Includes the MIME type used for dispatch and the phone number, type, label and
                // photo columns read by addPhoneRow and setPhoto.
                String[] PROJECTION = {ContactsContract.Data._ID,
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.Contacts.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.DATA,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.LABEL,
                        ContactsContract.CommonDataKinds.Photo.PHOTO};

                String SELECTION = ContactsContract.Data.CONTACT_ID + "=?";

                canUpdateData = false;
                loader = new CursorLoader(
                        this,
                        ContactsContract.Data.CONTENT_URI,
                        PROJECTION,
                        SELECTION,
                        new String[]{mCurrentId},
                        null);
                break;
            case 1:
                String SELECTION1 = "group_identifier=?";
                loader = new CursorLoader(
                        this,
                        CallingCard.RecentCalls.CONTENT_URI_NO_GROUPING,
                        null,
                        SELECTION1,
                        new String[]{conversationGroupIdentifier},
                        null);
                break;
            default:
        }

        return loader;
    }


    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case 0:
                fetchContactInformationFromCursor(cursor);
                cursor.close();
                break;
            case 1:
                fetchRecentCallHistoryFromCursor(cursor);
                cursor.close();
                break;
            default:
        }

        try {
            getSupportLoaderManager().destroyLoader(loader.getId());
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }


    /**
     * Refreshes lookupKey from the Contacts row with this id, builds the contact's lookup URI and
     * opens the system editor. editingContact makes onResume reload afterwards.
     */
    private void editContact() {
        editingContact = true;
        String[] projection = new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.LOOKUP_KEY};
        ContentResolver resolver = getContentResolver();
        Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, projection, ContactsContract.Contacts._ID + "=?", new String[]{mCurrentId}, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                }
            } finally {
                cursor.close();
            }
        }

        Intent intent = new Intent(android.content.Intent.ACTION_EDIT);
        intent.setDataAndType(ContactsContract.Contacts.getLookupUri(Long.valueOf(mCurrentId), lookupKey),
                ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        // On SDK levels above 14, the editor is asked to finish after saving so the user lands
        // back on this screen.
        if (Integer.parseInt(android.os.Build.VERSION.SDK) > 14)
            intent.putExtra("finishActivityOnSaveCompleted", true);
        Settings.setContactsNeedsSync(true);
        startActivityForResult(intent, 1);
    }

    /**
     * Empties every field and the number list and notifies the adapter, so the list shows no stale
     * rows while new data is added.
     */
    private void resetViews() {
        contactName.setText(null);
        contactCompany.setText(null);
        contactPhoto.setImageBitmap(null);
        favorite.setImageResource(R.drawable.favourite_inactive);
        favorite.setVisibility(View.INVISIBLE);
        contactPhoneNumbers.clear();
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Gets the type label from Phone.getTypeLabel, which uses the stored custom label when the
     * type is custom and the standard text for the type otherwise.
     */
    private void addPhoneRow(Cursor phoneCursor) {
        String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        int phoneTypeInt = phoneCursor.getInt(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
        String label = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL));
        CharSequence phoneTypeCS = ContactsContract.CommonDataKinds.Phone.getTypeLabel(getResources(), phoneTypeInt, label);
        String phoneType = phoneTypeCS.toString();

        addPhoneRow(phoneNumber, phoneType, phoneTypeInt);
    }

    /**
     * Duplicates are skipped. The formatted form comes from ContactUtils.prepareNumber on the
     * number stripped to digits, '+' and '^', and is used later to match recent-call numbers; cost
     * starts empty.
     */
    private void addPhoneRow(final String phoneNumber, String phoneType, int phoneTypeInt) {
        if (!numberAlredyExists(phoneNumber)) {
            String formattedPhoneNumber = ContactUtils.prepareNumber(this, phoneNumber.replaceAll("[^+^\\d]", "")).getPhoneNumber();
            final ContactPhoneNumber contactPhoneNumber = new ContactPhoneNumber(phoneNumber, formattedPhoneNumber, phoneType, "");
            contactPhoneNumbers.add(contactPhoneNumber);
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Compares with whitespace removed and case ignored, so "07 123" matches "07123", while
     * "+447123" and "07123" are treated as different numbers.
     */
    private boolean numberAlredyExists(String phoneNumber) {
        for (int b = 0; b < contactPhoneNumbers.size(); b++) {
            String existingNumber = contactPhoneNumbers.get(b).getNumber().replaceAll("\\s", "");
            if (existingNumber.equalsIgnoreCase(phoneNumber.replaceAll("\\s", ""))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The header reads the localized word for calls followed by TimeUtil's date text for the
     * timestamp relative to now.
     */
    private void setRecentCallDay(long timeStamp) {
        recentCallHeader.setText(getString(R.string.calls) + " " + TimeUtil.getRecentDateHeader(getApplicationContext(), timeStamp, System.currentTimeMillis()));
        recentCallDaySet = true;
    }

    /**
     * Builds one recent-call row. The first row sets the header date, and each row shows its time
     * in "h:mm a" form. Cancelled and missed calls show their status. Other calls show the label
     * of the matching contact number when the data column is non-null, falling back to unknown.
     * Only non-cancelled, non-missed rows get a click handler, and it calls the row's number
     * unless the call type is MISSED.
     */
    private void addRecentRow(Cursor recentsCursor) {
        if (!recentCallDaySet) {
            setRecentCallDay(recentsCursor.getLong(recentsCursor.getColumnIndex("time")));
        }

        final ContactInfoRecentRow row = new ContactInfoRecentRow(this);
        SimpleDateFormat formatter = new SimpleDateFormat("h:mm a");
        row.setTime(formatter.format(recentsCursor.getLong(recentsCursor.getColumnIndex("time"))));
        final RecentCallStatus status = RecentCallStatus.getTypeForInt(recentsCursor.getInt(recentsCursor.getColumnIndex("status")));
        final RecentCallType type = RecentCallType.getTypeForInt(recentsCursor.getInt(recentsCursor.getColumnIndex("type")));
        final String cli = recentsCursor.getString(recentsCursor.getColumnIndex("cli"));
        String formattedCli = ContactUtils.prepareNumber(this, cli.replaceAll("[^+^\\d]", "")).getPhoneNumber();

        if (status == RecentCallStatus.CANCELLED) {
            row.setInformation(getString(R.string.cancelled).toLowerCase());
        } else if (status == RecentCallStatus.MISSED) {
            row.setInformation(getString(R.string.missed).toLowerCase());
        } else {
            if (recentsCursor.getString(recentsCursor.getColumnIndex("data")) != null) {
                try {
                    String numberLabel = getString(R.string.unknown);

                    boolean searching = true;
                    // Matches on the formatted numbers, so a recent number and a contact number
                    // written differently but formatted alike still match.
                    for (int b = 0; b < contactPhoneNumbers.size() && searching; b++) {
                        if (formattedCli.equalsIgnoreCase(contactPhoneNumbers.get(b).getFormattedNumber())) {
                            numberLabel = contactPhoneNumbers.get(b).getLabel().toLowerCase();
                            searching = false;
                        }
                    }

                    row.setInformation(numberLabel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type != RecentCallType.MISSED) {
                        new CallDirectionHelper(ContactInfoActivity.this)
                                .setDestination(cli)
                                .setContactId(mCurrentId)
                                .setCallFrom(CallFrom.RECENT)
                                .makeCall();
                    }
                }
            });
        }
        recents.addView(row);
    }

    /**
     * With a null cursor the default image is used. Otherwise the full-size display photo is tried
     * first, then the thumbnail blob in the row. Either image is decoded sampled to 200 × 200 and
     * drawn with rounded corners.
     */
    private void setPhoto(Cursor contactCursor) {

        byte[] bytes = null;
        if (contactCursor != null) {
            //api level 14...
            if (Build.VERSION.SDK_INT >= 14)
                bytes = openLargePhoto(Long.parseLong(mCurrentId));
            // on lower api just show smaller photo
            if (bytes == null)  // load from thumbnail
                bytes = contactCursor.getBlob(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO));
        }
        Bitmap bm;
        if (bytes != null)
            bm = ImageUtils.decodeSampledBitmapFromByteArray(bytes, 200, 200);
        else
            bm = ImageUtils.decodeSampledBitmapFromResource(getResources(), R.drawable.default_contact, 200, 200);
        contactPhoto.setImageBitmap(RoundedCornersUtils.getRoundedCornerBitmap(bm));
    }

    /**
     * Opens the contact's display photo through the content resolver and reads it fully. Any
     * IOException, including FileNotFoundException when no large photo exists, yields null so the
     * caller can fall back to the thumbnail.
     */
    public byte[] openLargePhoto(long contactId) {
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        Uri photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.DISPLAY_PHOTO);

        try {
            AssetFileDescriptor fd =
                    getContentResolver().openAssetFileDescriptor(photoUri, "r");
            try {
                return getByteArray(fd.createInputStream());
            } finally {
                fd.close();
            }

        } catch (IOException e) {
            return null;
        }

    }

    /**
     * Copies the stream into memory in 16 KB chunks until read returns -1; any exception returns
     * null instead of a partial array.
     */
    private byte[] getByteArray(InputStream inputStream) {
        try {
            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
            int bufferSize = 16384;
            byte[] buffer = new byte[bufferSize];
            int len = 0;
            while ((len = inputStream.read(buffer, 0, bufferSize)) != -1) {
                byteBuffer.write(buffer, 0, len);
            }
            byteBuffer.flush();
            return byteBuffer.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Shows no dialog: it calls the number directly unless the contact is the user's own profile.
     */
    private void showCallDialog(final String phoneNumber) {
        if (!isYourProfile) {
            makeACall(phoneNumber);
        }
    }

    /**
     * Hands the stripped number, contact id and CONTACT_DETAILS origin to CallDirectionHelper,
     * which places the call.
     */
    private void makeACall(final String number) {
        new CallDirectionHelper(ContactInfoActivity.this)
                .setDestination(getFormattedDestination(number))
                .setContactId(mCurrentId)
                .setCallFrom(CallFrom.CONTACT_DETAILS)
                .makeCall();
    }

    /**
     * Removes everything except digits, '+' and '^'. Null or empty input is returned unchanged.
     */
    private String getFormattedDestination(String destination) {
        if (null != destination && destination.length() > 0)
            destination = destination.replaceAll("[^+^\\d]", "");
        return destination;
    }

    /**
     * Opens the contacts app's insert-or-edit screen with the raw number pre-filled; addingContact
     * makes onResume look the number up again afterwards.
     */
    private void addToContacts() {
        Settings.setContactsNeedsSync(true);
        addingContact = true;
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, nonContactCli);
        if (Integer.parseInt(android.os.Build.VERSION.SDK) > 14)
            intent.putExtra("finishActivityOnSaveCompleted", true);
        startActivity(intent);
    }

    @Override
    public void startProgress() {
        try {
            // The dialog is attached to the MainActivity instance; if showing it throws,
            // progressDialog stays null and stopProgress does nothing.
            progressDialog = ProgressDialog.show(
                    MainActivity.getInstance(),
                    getString(R.string.processing),
                    getString(R.string.please_wait)
            );
        } catch (Exception e) {
            progressDialog = null;
        }
    }

    @Override
    public void stopProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            try {
                progressDialog.dismiss();
            } catch (final Exception e) {
            }
    }

    /**
     * One row of the number list: number is the raw text from the contact, formattedNumber is the
     * prepareNumber form used to match recent calls, and label is the type label shown beside the
     * number.
     */
    public class ContactPhoneNumber {

        private String number = "";
        private String formattedNumber = "";
        private String label = "";
        private String cost = "";

        public ContactPhoneNumber(String number, String formattedNumber, String label, String cost) {
            this.number = number;
            this.formattedNumber = formattedNumber;
            this.label = label;
            this.cost = cost;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setCost(String cost) {
            this.cost = cost;
        }

        public String getNumber() {
            return number;
        }

        private String getFormattedNumber() {
            return formattedNumber;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * Reads the activity's contactPhoneNumbers directly rather than ArrayAdapter's own storage, so
     * rows change only when that list changes and notifyDataSetChanged is called.
     */
    class ContactAdapter extends ArrayAdapter<ContactPhoneNumber> {
        Context context;

        public ContactAdapter(Context context) {
            super(context, R.layout.contact_number_row);
            this.context = context;
        }

        @Override
        public int getCount() {
            return contactPhoneNumbers.size();
        }

        @Override
        public ContactPhoneNumber getItem(int position) {
            return contactPhoneNumbers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, matching the index into contactPhoneNumbers.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // Inflates and caches the row's text views on first use; recycled rows reuse the
            // cached holder.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.contact_number_row, null);
                holder = new ViewHolder();
                holder.number = (TextView) convertView.findViewById(R.id.number);
                holder.label = (TextView) convertView.findViewById(R.id.label);
                holder.callRate = (TextView) convertView.findViewById(R.id.rateValue);
                holder.minsLeft = (TextView) convertView.findViewById(R.id.timeLeft);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ContactPhoneNumber c = getItem(position);

            holder.number.setText(c.getNumber());
            String rate = RateUtils.getPerMinuteRateForCli(ContactInfoActivity.this, cleanUp(c.getNumber()));
            // A missing rate counts as 0, which shows "-" in both columns. A rate of 0.05 shows as
            // "5p"; the value is multiplied by 100 and rounded to the nearest penny.
            double rateDouble = Double.parseDouble(rate == null ? "0" : rate);
            holder.callRate.setText(rateDouble == 0 ? "-" : String.format("%dp", Math.round(rateDouble * 100)));
            // Uses the same rate, formatted back to a string, to get the time-left text from
            // Utils.rateToTime.
            holder.minsLeft.setText(rateDouble == 0 ? "-" : Utils.rateToTime(String.valueOf(rateDouble)));

            holder.label.setText(c.getLabel());

            return convertView;
        }

        /**
         * Turns a leading "00" into "+", so "0044123" becomes "+44123" before the rate lookup.
         * Because startsWith is checked first, replaceFirst acts on that leading pair.
         */
        private String cleanUp(String number) {
            String num = number;
            if (num.startsWith("00"))
                num = num.replaceFirst("00", "+");
            return num;
        }

        class ViewHolder {
            TextView number, label, callRate, minsLeft;
        }
    }
}
