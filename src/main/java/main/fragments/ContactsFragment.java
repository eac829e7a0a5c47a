/*
 * Shows the phone contacts from the device in a searchable list, with favorites pinned at the top,
 * and opens a contact's detail screen when a row is tapped. onResume decides when to reload
 * contacts and favorites: on the first load, when a Settings sync flag is set, or when permission
 * has newly been granted. GetContactsTask reads phone rows in the background into the static
 * fullSyncList, and LoadFavoritesTask fills the favorites map. Both tasks finish by calling
 * updateVisibleContacts, which rebuilds the adapter's list from fullSyncList, favorites and
 * searchValue and keeps the scroll position. Search input feeds the same rebuild.
 */
package main.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import main.ContactUtils;
import main.R;
import main.Settings;
import main.activities.ContactInfoActivity;
import main.activities.MainActivity;
import main.adapters.ContactsArrayAdapter;
import main.data.CallingCardData;
import main.data.SyncedContactData;
import main.widgets.ListViewLoadingView;

public class ContactsFragment extends BaseFragment implements SearchView.OnQueryTextListener {
    public static final String CONTACTS_UPDATED_BRDCST = "com.wavecrest.activities.contacts.updated";
    private ContactsArrayAdapter adapter = null;
    private ListView contactList;

    /**
     * Backing list handed to the adapter once in initViews. updateVisibleContacts clears and
     * refills it in place, so the adapter always sees the same list object.
     */
    private List<SyncedContactData> adapterSyncList;
    public static final int OPEN_ADD_CONTACT = 1001;
    /**
     * True until the first onResume completes, which forces contacts and favorites to load once.
     */
    private boolean firstLoad = true;
    /**
     * Set when getContacts had to request READ_CONTACTS. A later onResume that finds the
     * permission granted then reloads, for example after the user grants it from the app details
     * screen.
     */
    private boolean permissionDenied = false;
    /**
     * Current search text. An empty value makes every contact visible.
     */
    String searchValue = "";

    SearchView searchContacts;

    /**
     * Static, so the last loaded contacts outlive this fragment instance. A new instance's
     * onCreateView shows them before its own load finishes.
     */
    private static List<SyncedContactData> fullSyncList;
    private TextView contactPermissionRational;
    ImageButton btnAddContact;
    View actionBarView;

    /**
     * Set by the first row tap and cleared in onResume, so repeated taps before the detail screen
     * opens start only one activity.
     */
    private boolean disableClick;
    private ListViewLoadingView emptyAndLoadingScreen;

    /**
     * getActivity here resolves to the enclosing fragment, because a SearchView has no such
     * method. The keyboard is hidden before the view collapses.
     */
    public class ContactsSearchView extends SearchView {
        public ContactsSearchView(Context context) {
            super(context);
        }

        @Override
        public void onActionViewCollapsed() {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), 0);
            super.onActionViewCollapsed();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        // initViews must run first, because initListeners and updateVisibleContacts use the list,
        // adapter and loading view that it creates.
        initViews();
        initListeners();
        updateVisibleContacts();

        setActionBar();
        setupSearch();

        return rootView;
    }

    /**
     * A tap on the collapsed search view expands it. Both query callbacks delegate to this
     * fragment's handlers and return true to mark the event handled, and a submit also drops focus
     * from the field.
     */
    private void setupSearch() {

        searchContacts = (SearchView) rootView.findViewById(R.id.search_contacts);
        searchContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchContacts.setIconified(false);
            }
        });

        searchContacts.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                ContactsFragment.this.onQueryTextSubmit(query);
                searchContacts.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                ContactsFragment.this.onQueryTextChange(newText);
                return true;
            }
        });
    }

    private void setActionBar() {
        // The cast requires the host activity to be MainActivity, whose custom action bar gets the
        // add-contact button.
        actionBarView = getLayoutInflater().inflate(R.layout.custom_actionbar_contacts, null);
        ((MainActivity) getActivity()).setCustomActionBar(actionBarView);

        btnAddContact = (ImageButton) actionBarView.findViewById(R.id.img_add_contact);

        btnAddContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags contacts for reload, so the onResume after the insert screen returns picks
                // up the new contact.
                Settings.setContactsNeedsSync(true);
                Intent i = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                // On API levels above 14 this extra asks the contacts editor to close itself after
                // saving, so the user lands back here.
                if (Integer.parseInt(Build.VERSION.SDK) > 14)
                    i.putExtra("finishActivityOnSaveCompleted", true);
                startActivityForResult(i, OPEN_ADD_CONTACT);
            }
        });
    }

    public static ContactsFragment newInstance() {
        return new ContactsFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    final int ADD_CONTACT_ID = 999;
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    final int PERMISSION_REQUEST_READ_CONTACTS = 888;

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // Removes any items already in the shared options menu, so this fragment shows none.
        menu.clear();
    }

    private void initViews() {
        contactList = (ListView) rootView.findViewById(R.id.contact_list);

        contactPermissionRational = (TextView) rootView.findViewById(R.id.contactPermissionRational);
        // Tapping the rationale opens this app's system settings page so the permission can be
        // granted there. The sync flag makes the next onResume reload contacts.
        contactPermissionRational.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Settings.setContactsNeedsSync(true);
                Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                startActivityForResult(i, 789);
            }
        });

        emptyAndLoadingScreen = (ListViewLoadingView) rootView.findViewById(R.id.emptyAndLoadiingScreen);
        // The list shows this view whenever the adapter is empty, so it serves as both the loading
        // indicator and the empty state.
        contactList.setEmptyView(emptyAndLoadingScreen);

        adapterSyncList = new ArrayList<SyncedContactData>();
        adapter = new ContactsArrayAdapter(getActivity(), adapterSyncList);

        contactList.setAdapter(adapter);
        contactList.setFastScrollEnabled(true);
    }

    private void initListeners() {
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (!disableClick) {
                    disableClick = true;
                    // The item is read from the adapter at the tapped position. After filtering,
                    // that is the visible, favorites-first order, not fullSyncList.
                    SyncedContactData syncedContact = (SyncedContactData) adapterView.getItemAtPosition(position);
                    viewContactInfo(syncedContact.getLookupId(), syncedContact.getLookupKey(), syncedContact.getUserName());
                }
            }
        });
        contactList.setOnScrollListener(customScrollListener);
    }

    /**
     * Hides the soft keyboard as soon as the user starts dragging the list. Window, focus and
     * token are each null-checked because hiding needs a window token. Any exception, such as
     * getActivity returning null after detach, is swallowed.
     */
    private AbsListView.OnScrollListener customScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            try {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    if (getActivity().getWindow() != null && getActivity().getWindow().getCurrentFocus() != null && getActivity().getWindow().getCurrentFocus().getWindowToken() != null) {
                        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().getCurrentFocus().getWindowToken(), 0);
                    }
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables row taps once the user is back from the detail screen.
        disableClick = false;

        // The rationale's visibility always mirrors the current permission state.
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            contactPermissionRational.setVisibility(View.GONE);
        } else {
            contactPermissionRational.setVisibility(View.VISIBLE);
        }

        // If an earlier load was blocked and the permission is now granted, contacts reload
        // whatever the flags say. Otherwise they reload only on the first load or when Settings
        // asks for a sync, and the flag is then cleared.
        if (permissionDenied && ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            getContacts();
        } else {

            if (firstLoad || Settings.getContactsNeedsSync()) {
                getContacts();
                Settings.setContactsNeedsSync(false);
            }
        }
        // Favorites reload on their own flag, independent of the contacts branch above.
        if (firstLoad || Settings.getFavoritesNeedsSync()) {
            loadFavorites();
            Settings.setFavoritesNeedsSync(false);
        }

        firstLoad = false;
    }

    /**
     * With permission granted, this clears the denied state and starts the background load.
     * Without it, it marks the state as denied and requests read and write contacts together. The
     * grant comes back through onRequestPermissionsResult.
     */
    private void getContacts() {
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            permissionDenied = false;
            contactPermissionRational.setVisibility(View.GONE);
            new GetContactsTask(getActivity()).execute();
        } else {
            permissionDenied = true;
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS,Manifest.permission.WRITE_CONTACTS}, PERMISSION_REQUEST_READ_CONTACTS);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_READ_CONTACTS: {
                // Only the first result, READ_CONTACTS, decides the outcome. An empty result
                // array, from an interrupted request, counts as denied. On a grant, getContacts
                // runs again and this time starts the task.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    getContacts();

                } else {
                    contactPermissionRational.setVisibility(View.VISIBLE);
                }
                return;
            }
        }
    }

    /**
     * Keys are contact ids as decimal strings. Only whether a key is present matters.
     */
    HashMap<String, Boolean> favorites = new HashMap<String, Boolean>();

    private void loadFavorites() {
        new LoadFavoritesTask().execute();
    }

    private class LoadFavoritesTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Filled in doInBackground and read in onPostExecute.
         */
        ArrayList<String> contactIds = new ArrayList<>();

        @Override
        protected Boolean doInBackground(Void... params) {

            // A detached fragment returns false. onPostExecute then clears every favorite.
            if (getActivity() == null) {
                return false;
            }

            Cursor cursor = new CallingCardData(getActivity().getApplicationContext()).getFavorites();

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int contactId = cursor.getInt(cursor.getColumnIndex("contact_id"));
                    // Stored as a string so it matches the key built from getLookupId in
                    // updateVisibleContacts.
                    contactIds.add("" + contactId);
                }
                cursor.close();
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onPostExecute(Boolean data) {
            super.onPostExecute(data);
            // The map is cleared before refilling so removed favorites are unpinned. A failed load
            // leaves it empty, and the visible list is rebuilt in either case.
            favorites.clear();
            if (data) {
                for (int i = 0; i < contactIds.size(); i++) {
                    favorites.put(contactIds.get(i), true);
                }
            }

            updateVisibleContacts();
        }
    }

    private void viewContactInfo(String lookupId, String lookupKey, String contactName) {
        // CLEAR_TOP reuses an existing ContactInfoActivity in the task, removing the activities
        // above it instead of stacking another copy.
        Intent intent = new Intent(getActivity(), ContactInfoActivity.class).putExtra("contactLookUpId", lookupId).putExtra("contactLookUpKey",
                lookupKey).putExtra("contactName", contactName).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void updateVisibleContacts() {
        final String filter = searchValue;
        //update sync List
        int index = contactList.getFirstVisiblePosition();
        View v = contactList.getChildAt(0);
        int top = (v == null) ? 0 : v.getTop();

        adapterSyncList.clear();
        if (fullSyncList != null && fullSyncList.size() > 0) {
            for (SyncedContactData c : fullSyncList) {
                // Case-insensitive substring match on the display name. For example, filter "An"
                // matches "Joanna" and "ANDY".
                boolean isVisible = TextUtils.isEmpty(filter) ? true : c.getUserName().toLowerCase().contains(filter.toLowerCase());
                // The fave flag is set on every contact, visible or not, so it stays current if
                // the filter changes.
                c.setFave(favorites.containsKey("" + c.getLookupId()) ? true : false);
                if (isVisible) {
                    if (!c.isFave()) {
                        adapterSyncList.add(c);
                    } else {
                        // Favorites are inserted at index 0, so they end up above the rest in
                        // reverse source order. For example, with an empty filter, [Ann,
                        // Bob(fave), Cara(fave)] becomes [Cara, Bob, Ann].
                        adapterSyncList.add(0, c);
                    }
                }
            }
        }

        // Also ends the loading state when the rebuild runs from onCreateView or after favorites
        // load.
        emptyAndLoadingScreen.setLoadingFinished();

        adapter.notifyDataSetChanged();
        contactList.setSelectionFromTop(index, top);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.contacts;
    }

    @Override
    protected int getTitleResourceId() {
        return R.string.contacts;
    }

    @Override
    protected int getHelpMessage() {
        return 0;
    }

    private class GetContactsTask extends AsyncTask<Void, Void, List<SyncedContactData>> {
        private Context context;

        GetContactsTask(Context context) {
            this.context = context;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shows the loading state until onPostExecute ends it.
            emptyAndLoadingScreen.setLoading();
        }

        @Override
        protected List<SyncedContactData> doInBackground(Void... params) {
            // Calls the task's own getContacts, not the fragment's, then passes the map to
            // ContactUtils.convertNumbersList. The values are copied into a list in the map's
            // order.
            Map<String, SyncedContactData> contactsList = getContacts();
            ContactUtils.convertNumbersList(context, contactsList);
            return new ArrayList<SyncedContactData>(contactsList.values());
        }

        @Override
        public void onPostExecute(List<SyncedContactData> data) {
            super.onPostExecute(data);
            // The shared static list is replaced on the main thread, before the visible list is
            // rebuilt from it.
            ContactsFragment.fullSyncList = data;
            emptyAndLoadingScreen.setLoadingFinished();
            updateVisibleContacts();
        }

        private Map<String, SyncedContactData> getContacts() {
            // Each row of the phone data table is one phone number, so a contact with three
            // numbers produces three rows.
            Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Photo.PHOTO};

            // Keyed by contact id and kept in insertion order, so the final order is the localized
            // order from the query. Rows of one contact merge into one entry, and different
            // contacts with the same display name stay separate.
            Map<String, SyncedContactData> contacts = new LinkedHashMap<String, SyncedContactData>();

            // Ordering by display name with localized collation decides the final list order,
            // because the map keeps insertion order.
            String orderBy = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, orderBy);
            try {
                while (cursor.moveToNext()) {
                    String lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY));
                    String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    if (phoneNumber != null)
                        phoneNumber = phoneNumber.replaceAll("[^+^\\d]", "");
                    else
                        phoneNumber = "";

                    String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String lookupId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    byte[] image = cursor.getBlob(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO));

                    // Later rows for a contact only add their number. The name, lookup key and
                    // photo come from the first row.
                    if (contacts.containsKey(lookupId)) {
                        contacts.get(lookupId).addPhone(phoneNumber);
                    } else {
                        SyncedContactData syncedContactData = new SyncedContactData(lookupId);
                        syncedContactData.setUserName(displayName);
                        syncedContactData.addPhone(phoneNumber);
                        syncedContactData.setLookupKey(lookupKey);
                        syncedContactData.setImg(image);
                        contacts.put(lookupId, syncedContactData);
                    }
                }
            } finally {
                // The cursor is closed even if reading a row throws.
                cursor.close();
            }

            return contacts;
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        searchValue = query;
        updateVisibleContacts();
        // Returning false leaves the SearchView's default handling in place. The listener set in
        // setupSearch returns true on its own.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        searchValue = newText;
        updateVisibleContacts();
        return false;
    }


}
