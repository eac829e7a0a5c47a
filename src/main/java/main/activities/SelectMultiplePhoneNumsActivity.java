/*
 * Shows the device's mobile contacts as a checkable, searchable list and sends an invite to the
 * ones the user ticks. onCreate builds the views, and initViews either starts GetContactsTask or
 * asks for the contacts permission; a later grant starts the task from onRequestPermissionsResult.
 * The task reads the address book and the stored contact info in the background and ORs the stored
 * user flag into each contact that matches by exact phone string. updateVisibleContacts then
 * refills adapterSyncList, which the adapter shares, with unflagged contacts whose name contains
 * the search text. The invite button passes the adapter's checked numbers to ReferFriendTask.
 */
package main.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import main.ContactUtils;
import main.R;
import main.Settings;
import main.adapters.InviteContactsArrayAdapter;
import main.data.CallingCard;
import main.data.ContactData;
import main.data.InviteContactData;
import main.tasks.GetPresenceTask;
import main.tasks.ReferFriendTask;
import main.utils.PTRateUtils;

public class SelectMultiplePhoneNumsActivity extends BaseActivity implements SearchView.OnQueryTextListener, AdapterView.OnItemClickListener
{
    /**
     * Static handle to the current screen, set at the end of onCreate and cleared in onDestroy
     * only when it still points at this instance, so an older screen being destroyed does not wipe
     * a newer one.
     */
    protected static SelectMultiplePhoneNumsActivity instance;
    protected ListView contactsList;
    /**
     * Every contact the last GetContactsTask loaded, in address-book order; null until the first
     * task finishes.
     */
    protected List<InviteContactData> fullSyncList;
    /**
     * The subset actually shown; the adapter holds this same list object, so it is cleared and
     * refilled in place and must never be reassigned.
     */
    protected List<InviteContactData> adapterSyncList;
    /**
     * Set in onPreExecute and cleared in onPostExecute; initViews and onRequestPermissionsResult
     * check it so a second load is not started while one is running.
     */
    protected boolean syncTaskIsRunning;
    protected TextView emptyView;
    protected TextView contactPermissionRational;
    private TextView getThisApp;
    private ImageButton inviteButton;
    private String preSelectedContact;
    /**
     * Index into fullSyncList of the contact matching preSelectedContact, or -1 when there is none
     * or it has already been scrolled to.
     */
    private int preSelectedContactIndex = -1;
    protected InviteContactsArrayAdapter adapter = null;
    String searchValue = "";
    /**
     * Request code shared by both permission requests, which is how onRequestPermissionsResult
     * recognises their answer.
     */
    final int PERMISSION_REQUEST_READ_CONTACTS = 888;

    /**
     * Search box whose only change is to hide the soft keyboard when the action view collapses,
     * before the normal collapse runs.
     */
    public class ContactsSearchView extends SearchView
    {
        public ContactsSearchView(Context context)
        {
            super(context);
        }

        @Override
        public void onActionViewCollapsed()
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            View focus = SelectMultiplePhoneNumsActivity.this.getWindow().getCurrentFocus();
            if (focus != null)
            {
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
            super.onActionViewCollapsed();
        }
    }

    /**
     * Loads the phone's mobile contacts and merges in the isTescoUser flag
     * from the stored contact info.
     */
    public class GetContactsTask extends AsyncTask<Void, Void, List<InviteContactData>>
    {
        private ProgressDialog syncDialog;

        public Context context;

        /**
         * The context is used for strings and the content resolver.
         */
        GetContactsTask(Context context)
        {
            this.context = context;
        }

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
            syncTaskIsRunning = true;
            // The blocking dialog is shown only on a first load; with contacts already loaded the
            // current list is refreshed at once and the reload runs behind it.
            if (fullSyncList == null || fullSyncList.size() == 0)
            {
                syncDialog = new ProgressDialog(SelectMultiplePhoneNumsActivity.this);
                syncDialog.setTitle(context.getString(R.string.processing));
                syncDialog.setMessage(context.getString(R.string.please_wait));
                syncDialog.setCancelable(false);
                syncDialog.setIndeterminate(true);
                syncDialog.show();
            }
            else
            {
                updateVisibleContacts();
            }
        }

        @Override
        protected List<InviteContactData> doInBackground(Void... params)
        {
            // Address-book rows and stored rows are read on the background thread, since both are
            // content-resolver queries.
            List<InviteContactData> contacts = getContacts();

            // prepare to convert number list
            ContactUtils.convertSyncNumbersList(context, contacts);

            // A null map means the stored-info query gave no cursor; an empty map stands in so the
            // loop below simply finds no matches.
            Map<String, ContactData> serverContacts = getServerContacts();
            if (serverContacts == null)
            {
                serverContacts = new HashMap<String, ContactData>();
            }
            Set<String> serverNumbers = serverContacts.keySet();

            // scan contacts list, get server sync info
            for (InviteContactData contact : contacts)
            {
                // Every stored number is compared to every contact with exact string equality, so
                // a contact is only flagged when its cleaned phone string equals a stored key
                // character for character.
                for (String serverNumber : serverNumbers)
                {
                    if (serverNumber.equals(contact.getPhone()))
                    {
                        // OR-merge: once either side says the number belongs to a user the flag
                        // stays true; a false stored value never clears a true one.
                        boolean syncStatus = contact.isTescoUser() | serverContacts.get(serverNumber).isTescoUser();
                        contact.setTescoUser(syncStatus);
                    }
                }
            }

            return contacts;
        }

        @Override
        public void onPostExecute(List<InviteContactData> result)
        {
            super.onPostExecute(result);

            // syncDialog is null when onPreExecute skipped it because a list was already loaded.
            if (syncDialog != null && syncDialog.isShowing())
            {
                syncDialog.dismiss();
            }

            fullSyncList = result;
            syncTaskIsRunning = false;
            // Filtering runs before the scroll below, because the pre-selected contact's position
            // must be looked up in the filtered list.
            updateVisibleContacts();
            if (preSelectedContactIndex != -1)
            {
                // The saved index points into fullSyncList, so the object is found there and then
                // located in adapterSyncList; it gives -1 when the current filter hides the
                // contact, such as a flagged user or a name not matching the search text, and then
                // nothing is scrolled.
                int position = adapterSyncList.indexOf(fullSyncList.get(preSelectedContactIndex));
                if (position != -1)
                {
                    contactsList.setSelection(position);
                }
                // Reset so a later reload does not jump back to the same contact.
                preSelectedContactIndex = -1;
            }
        }

        /**
         * Builds the list of supported mobile contacts from the phone's
         * address book, marking the pre-selected one as checked.
         */
        protected List<InviteContactData> getContacts()
        {
            Uri uri = Phone.CONTENT_URI;
            String[] projection =
            {
                Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER
            };
            // Binds to the "?" in the selection, so only rows whose HAS_PHONE_NUMBER equals 1 are
            // returned, sorted by display name with the locale's collation.
            String[] selectionArgs =
            {
                "1"
            };

            String sortOrder = Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
            List<InviteContactData> contacts = new ArrayList<InviteContactData>();
            Cursor phones = context.getContentResolver().query(uri, projection, Phone.HAS_PHONE_NUMBER + " = ?", selectionArgs, sortOrder);
            int phoneNumberIdx = phones.getColumnIndex(Phone.NUMBER);
            int nameIdx = phones.getColumnIndex(Phone.DISPLAY_NAME);
            // Counts only the rows kept, so it stays equal to the contact's index in the returned
            // list.
            int indx = 0;

            try
            {
                while (phones.moveToNext())
                {
                    String phone = phones.getString(phoneNumberIdx);
                    // Rows PTRateUtils does not accept as a mobile number are dropped and do not
                    // advance indx; a contact with several accepted numbers yields one entry per
                    // number.
                    if (PTRateUtils.isMobileNumberForSupportedVarient(SelectMultiplePhoneNumsActivity.this, phone))
                    {
                        String name = phones.getString(nameIdx);
                        InviteContactData contact = new InviteContactData();
                        // A contact with no display name is listed under its raw number.
                        contact.setUserName(TextUtils.isEmpty(name) ? phone : name);
                        // Removes every character except digits, '+' and '^', e.g. "+1 (555)
                        // 010-2000" becomes "+15550102000"; the raw form is kept separately for
                        // display.
                        contact.setPhone(phone.replaceAll("[^+^\\d]", ""));
                        contact.setUserPhoneUnformatted(phone);
                        // Compared against the raw, unformatted number, so the extra must use the
                        // same formatting as the address book.
                        if (preSelectedContact != null && preSelectedContact.equalsIgnoreCase(phone))
                        {
                            // Clearing the target stops later rows with the same number from also
                            // being checked, so only the first match is marked.
                            preSelectedContact = "";
                            contact.setChecked(true);
                            preSelectedContactIndex = indx;
                        }
                        contacts.add(contact);
                        indx++;
                    }
                }
            }
            finally
            {
                phones.close();
            }

            return contacts;
        }

        /**
         * Reads the stored contact info, keyed by phone number.
         * Returns null if the query gives no cursor.
         */
        protected Map<String, ContactData> getServerContacts()
        {
            String[] projection =
            {
                "lookup_key", "phone_number", "is_tesco_user"
            };

            Cursor cursor = context.getContentResolver().query(CallingCard.ContactInfo.CONTENT_URI, projection, null, null, null);

            // Without a cursor the method returns null; the caller replaces that with an empty
            // map.
            if (cursor != null)
            {
                Map<String, ContactData> contacts = new HashMap<String, ContactData>();

                try
                {
                    int phoneNumberIdx = cursor.getColumnIndex("phone_number");
                    int lookupKeyIdx = cursor.getColumnIndex("lookup_key");
                    int isTescoUserIdx = cursor.getColumnIndex("is_tesco_user");

                    while (cursor.moveToNext())
                    {
                        String phone = cursor.getString(phoneNumberIdx);
                        String lookupKey = cursor.getString(lookupKeyIdx);
                        int isTescoUserValue = cursor.getInt(isTescoUserIdx);
                        // Only 1 counts as true; 0 or any other stored value is false.
                        boolean isTescoUser = isTescoUserValue == 1; // convert 1/0 to true/false

                        ContactData contact = new ContactData();
                        contact.setLookupId(lookupKey);
                        contact.setPhoneNumber(phone);
                        contact.setTescoUser(isTescoUser);

                        // The first record for a number is kept; a later duplicate can only raise
                        // its flag to true, never lower it.
                        if (!contacts.containsKey(phone))
                        {
                            contacts.put(phone, contact);
                        }
                        else if (isTescoUser)
                        {
                            // in case there are duplicate records, it may
                            // return several times for the same number
                            ContactData data = contacts.get(phone);
                            data.setTescoUser(isTescoUser);
                        }
                    }

                }
                finally
                {
                    cursor.close();
                }

                return contacts;
            }

            return null;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_contacts);
        initViews();
        setActionBar(R.string.select_contacts, R.string.help_select_invite_contacts, true, -1);
        // Number whose row getContacts should pre-check and scroll to.
        if (getIntent() != null && getIntent().hasExtra("preSelectedContact"))
        {
            preSelectedContact = getIntent().getStringExtra("preSelectedContact");
        }

        // Starts the presence lookup for this screen as soon as it is created, independent of
        // whether the contacts permission is held.
        GetPresenceTask.runGetPresenceTask(this);
        // getInstance returns the most recently created screen, or null if none exists.
        instance = this;
    }

    @Override
    protected void onDestroy()
    {
        if (instance == this)
        {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        // The menu is rebuilt from scratch with a single always-visible search item whose action
        // view is the keyboard-hiding search box.
        menu.clear();
        MenuItem searchItem = menu.add("");
        searchItem.setIcon(R.drawable.ic_action_search);
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        ContactsSearchView searchView = new ContactsSearchView(SelectMultiplePhoneNumsActivity.this);
        // Each query change or submit is routed to this activity, which refilters the list.
        searchView.setOnQueryTextListener(this);
        searchView.setIconifiedByDefault(true);
        searchItem.setActionView(searchView);

        return super.onCreateOptionsMenu(menu);
    }

    private void initViews()
    {
        getThisApp = (TextView) findViewById(R.id.getThisApp);
        // The invite text is shown with the link coloured; sendInvite later sends this view's
        // plain text, i.e. message, a space, then the link.
        getThisApp.setText(Html.fromHtml(Settings.getInviteMessage() + " " + "<font color='#28b7c3'>" + Settings.getInviteLink() + "</font>"));

        contactsList = (ListView) findViewById(R.id.contact_list);
        contactsList.setOnScrollListener(new AbsListView.OnScrollListener()
        {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                try
                {

                    // When the user starts dragging the list, the keyboard is hidden if any
                    // focused view has a window token; exceptions in that attempt are ignored so
                    // scrolling is never interrupted.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
                    {
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
                            if (getWindow() != null && getWindow().getCurrentFocus() != null && getWindow().getCurrentFocus().getWindowToken() != null)
                            {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                            }
                    }
                }
                catch (Exception e)
                {
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {

            }
        });
        emptyView = (TextView) findViewById(R.id.contact_list_empty);

        contactPermissionRational = (TextView) findViewById(R.id.contactPermissionRational);
        contactPermissionRational.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // When the system says no rationale should be shown, which includes a permission
                // the user has permanently denied, asking again would not show a dialog, so the
                // app's system settings page is opened instead and this screen closes.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(SelectMultiplePhoneNumsActivity.this, Manifest.permission.READ_CONTACTS))
                {
                    Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    i.setData(uri);
                    startActivityForResult(i, 789);
                    finish();
                }
                else
                {
                    ActivityCompat.requestPermissions(SelectMultiplePhoneNumsActivity.this, new String[]
                    { Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS }, PERMISSION_REQUEST_READ_CONTACTS);
                }
            }
        });

        // The rationale banner stays visible until a grant hides it in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
        {
            contactPermissionRational.setVisibility(View.VISIBLE);
        }

        inviteButton = (ImageButton) findViewById(R.id.inviteFriends);
        // The empty list is created before the adapter so adapter and activity share one list
        // object.
        adapterSyncList = new ArrayList<InviteContactData>();

        adapter = new InviteContactsArrayAdapter(SelectMultiplePhoneNumsActivity.this, adapterSyncList);
        adapter.setInviteButton(inviteButton);
        // Multiple choice lets several rows be ticked; the ticks themselves live in the row
        // checkboxes toggled in onItemClick.
        contactsList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        contactsList.setAdapter(adapter);
        contactsList.setOnItemClickListener(this);
        contactsList.setFastScrollEnabled(true);

        inviteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                sendInvite();
            }
        });
        // With the permission already held, contacts load at once; otherwise loading waits for
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
        {
            if (!syncTaskIsRunning)
            {
                new GetContactsTask(SelectMultiplePhoneNumsActivity.this).execute();
            }
        }
        else
            ActivityCompat.requestPermissions(this, new String[]
            { Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS }, PERMISSION_REQUEST_READ_CONTACTS);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Replaces the default transition with a slide-up entry animation each time the screen
        // comes to the front.
        overridePendingTransition(R.anim.slideup, R.anim.nothing);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        {
            switch (requestCode)
            {
                case PERMISSION_REQUEST_READ_CONTACTS:
                {
                    // Only the first result is checked, which is READ_CONTACTS because it comes
                    // first in both request arrays; a denial leaves the banner showing and loads
                    // nothing.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && !syncTaskIsRunning)
                    {
                        contactPermissionRational.setVisibility(View.GONE);
                        new GetContactsTask(SelectMultiplePhoneNumsActivity.this).execute();
                    }
                }
            }
        }
    }

    private void updateVisibleContacts()
    {
        // The search text is copied once so the filter loop uses a single value throughout.
        String searchValue = this.searchValue;
        contactsList.setEmptyView(emptyView);
        // The first visible row and its pixel offset are saved before the list is rebuilt and
        // restored afterwards, so refiltering does not jump to the top.
        int index = contactsList.getFirstVisiblePosition();
        View view = contactsList.getChildAt(0);
        int top = (view == null ? 0 : view.getTop());

        adapterSyncList.clear();
        if (fullSyncList != null && fullSyncList.size() > 0)
        {
            for (InviteContactData data : fullSyncList)
            {
                boolean shouldAdd = false;
                // Contacts flagged as users are always hidden; others are shown when the search is
                // empty or their name contains it ignoring case, e.g. "an" matches "Daniel" and
                // "ANNA".
                shouldAdd = !data.isTescoUser() && (TextUtils.isEmpty(searchValue) || data.getUserName().toLowerCase().contains(searchValue.toLowerCase()));
                if (shouldAdd)
                {
                    adapterSyncList.add(data);
                }
            }
        }
        adapter.notifyDataSetChanged();

        contactsList.setSelectionFromTop(index, top);
    }

    @Override
    public boolean onQueryTextSubmit(String query)
    {
        searchValue = query;
        updateVisibleContacts();
        // Returning false leaves the search view's default handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText)
    {
        searchValue = newText;
        updateVisibleContacts();
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        ((CheckBox) view.findViewById(R.id.check)).toggle();
        // The row's selected state mirrors its checkbox after the toggle.
        if (((CheckBox) view.findViewById(R.id.check)).isChecked())
        {
            view.setSelected(true);
        }
        else
        {
            view.setSelected(false);
        }
    }

    // Send invite messages to phone numbers selected.
    private void sendInvite()
    {
        String phoneList = adapter.getCSVPhonesList();
        // Both an empty result and the string "[]" mean no number is ticked, so a toast asks the
        // user to choose first.
        if (TextUtils.isEmpty(phoneList) || phoneList.equalsIgnoreCase("[]"))
        {
            Toast.makeText(SelectMultiplePhoneNumsActivity.this, getString(R.string.select_friends_first), Toast.LENGTH_SHORT).show();
        }
        else
        {
            // ReferFriendTask receives the invite text as displayed and the adapter's list of
            // ticked numbers.
            ReferFriendTask task = new ReferFriendTask(this, getThisApp.getText().toString(), phoneList);
            task.execute();
        }

    }

    /**
     * Lets other code reach the live screen; it returns null once that screen is destroyed.
     */
    public static SelectMultiplePhoneNumsActivity getInstance()
    {
        return instance;
    }
}
