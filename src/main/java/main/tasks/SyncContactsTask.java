/*
 * Compares the device's phone contacts with the app's own contact table and reports the
 * differences to the server. Device numbers and stored numbers are each grouped by contact lookup
 * key and compared in both directions. The local table is then updated and a full or partial sync
 * call is made. The reply triggers a presence refresh and a UI broadcast. A static flag makes
 * runSyncContactsTask ignore new requests until the running task reaches onPostExecute.
 */
package main.tasks;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import main.API;
import main.APIResult;
import main.Constants;
import main.ContactUtils;
import main.Settings;
import main.data.CallingCard;
import main.data.ContactData;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncContactsTask extends AsyncTask<Void, Void, JSONObject> {
    /**
     * Shared by all instances; set in runSyncContactsTask and cleared only in onPostExecute.
     */
    private static AtomicBoolean inProgress = new AtomicBoolean(false);

    private Context mContext;
    /**
     * True sends every device number to the server; false sends only what changed.
     */
    private boolean full;

    public SyncContactsTask(Context context) {
        this(context, false);
    }

    public SyncContactsTask(Context context, boolean full) {
        mContext = context;
        this.full = full;
    }

    @Override
    protected final JSONObject doInBackground(Void... params) {
        // Timeouts are dropped silently while other failures are logged; either way null is
        // returned, which onPostExecute treats as nothing to report.
        try {
            return doWork();
        } catch (TimeoutException e) {
        } catch (Throwable e) {
            Log.w("API Call", "Unexpected error", e);
        }

        return null;
    }


    /**
     * Reads every phone-number row of the device's contacts, sorted by display name, as one
     * ContactData per number keyed by its contact lookup key, so a contact with two numbers yields
     * two entries.
     */
    private List<ContactData> getContacts() {
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String projection[] = {
                ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
                ContactsContract.CommonDataKinds.Phone.NUMBER,};
        String sortOrder = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
                + " COLLATE LOCALIZED ASC";
        List<ContactData> list = new ArrayList<ContactData>();
        Cursor cursor = mContext.getContentResolver().query(uri,
                projection, null, null, sortOrder);
        int indexLookup = cursor
                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY);
        int indexPhoneNumber = cursor
                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

        try {

            while (cursor.moveToNext()) {
                String lookup = cursor.getString(indexLookup);
                String phoneNumber = cursor.getString(indexPhoneNumber);
                // Keeps only digits and the '+' and '^' characters, so "+1 (555) 010-9999" becomes
                // "+15550109999".
                phoneNumber = phoneNumber.replaceAll("[^+^\\d]", "");
                ContactData c = new ContactData();
                c.setLookupId(lookup);
                c.setPhoneNumber(phoneNumber);
                list.add(c);


            }

        } catch (Exception e) {
            // A failure part-way keeps the rows read so far, and the cursor is still closed in
            // finally.
            e.printStackTrace();

        } finally {

            cursor.close();

        }
        return list;
    }

    protected JSONObject doWork() throws TimeoutException {
        String[] PROJECTION = new String[]{
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.LOOKUP_KEY};

        HashMap<String, List<ContactData>> androidContactsMap = new HashMap<>();

        // This query only checks that the contacts provider answers; a null cursor ends the sync
        // with no server call.
        Cursor cursor = mContext.getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI, PROJECTION,
                ContactsContract.Contacts.HAS_PHONE_NUMBER + " = '1'", null,
                null);

        if (cursor == null) {
            return null;
        }
        cursor.close();

        List<ContactData> androidContacts = getContacts();
        // Numbers pass through ContactUtils before any comparison; a null list aborts the sync.
        List<ContactData> dataList = ContactUtils.convertNumbersList(mContext, androidContacts);

        if(dataList == null) {
            return null;
        }

        // Groups device numbers by lookup key; duplicates under one key are kept as separate
        // entries.
        for (ContactData data : dataList) {
            String rawLookup = data.getLookupId();

            if (!androidContactsMap.containsKey(rawLookup)) {
                List<ContactData> list = new ArrayList<ContactData>();
                list.add(data);
                androidContactsMap.put(rawLookup, list);
            } else androidContactsMap.get(rawLookup).add(data);

        }

        String[] PROJECTION2 = new String[]{
                "_id",
                "lookup_key",
                "phone_number"};

        // Loads the app's stored contact rows, grouped by lookup key the same way, so both sides
        // can be compared contact by contact; a null cursor leaves this map empty, which makes
        // every device number new.
        cursor = mContext.getContentResolver().query(CallingCard.ContactInfo.CONTENT_URI,
                PROJECTION2,
                null,
                null,
                null);


        HashMap<String, List<ContactData>> cloudContactsMap = new HashMap<>();

        if (cursor != null) {
            try {

                int indexLookup = cursor
                        .getColumnIndex("lookup_key");
                int indexPhoneNumber = cursor
                        .getColumnIndex("phone_number");

                while (cursor.moveToNext()) {
                    String lookup = cursor.getString(indexLookup);
                    String phoneNumber = cursor.getString(indexPhoneNumber);

                    ContactData c = new ContactData();
                    c.setLookupId(lookup);
                    c.setPhoneNumber(phoneNumber);

                    if (!cloudContactsMap.containsKey(lookup)) {
                        List<ContactData> list = new ArrayList<ContactData>();
                        list.add(c);
                        cloudContactsMap.put(lookup, list);
                    } else
                        cloudContactsMap.get(lookup).add(c);

                }
            } finally {
                cursor.close();
            }

        }

        // contactsToAdd holds numbers for the server; contacts holds entries also written to the
        // local table, which in full mode leaves out numbers of contacts already stored.
        List<String> contactsToAdd = new ArrayList<>();
        List<ContactData> contacts = new ArrayList<>();

        androidLoop:
        for (List<ContactData> androidContact : androidContactsMap.values()) {

            for (ContactData androidContactData : androidContact) {
                String androidNumber = androidContactData.getPhoneNumber();
                String lookup = androidContactData.getLookupId();

                // A contact missing from the stored map has every number queued. Partial example:
                // device group K holds A and B, stored group K holds only A; A matches, B is
                // missing, so B is queued and the continue skips the rest of group K.
                if (!cloudContactsMap.containsKey(lookup)) {
                    contactsToAdd.add(androidNumber);
                    contacts.add(androidContactData);
                } else {
                    // Full mode sends every number of an already stored contact to the server
                    // without writing it locally again.
                    if (full) {
                        contactsToAdd.add(androidNumber);
                    } else {
                        boolean exists = false;
                        for (ContactData contactData : cloudContactsMap.get(lookup)) {
                            if (contactData.getPhoneNumber().equals(androidNumber)) {
                                exists = true;
                                break;
                            }
                        }
                        if (!exists) {
                            contactsToAdd.add(androidNumber);
                            contacts.add(androidContactData);
                            // Moves on to the next contact group
                            continue androidLoop;
                        }
                    }
                }
            }
        }
        if (contacts.size() > 0) {
            ContactData.addContacts(contacts);
        }

        // Serialized once here and reused by both the full and the partial call.
        String param = getStringJSON(contactsToAdd);

        if (full) {
            // Raised before the API call in both modes, so it stays set even if the call times
            // out.
            GetPresenceTask.fullSync.set(true);

            JSONObject result = API.syncContactsFull(Settings.getCLI(),
                    Settings.getRegistrationId(),
                    param);
            return result;
        } else {
            List<String> contactsToRemove = new ArrayList<>();
            // Works like the device loop in reverse: stored numbers whose contact or number is no
            // longer on the device are queued for removal. They are deleted from the local table
            // at once, before the server is told. After a group's first miss, the rest of that
            // group is skipped.
            cloudLoop:
            for (List<ContactData> cloudContact : cloudContactsMap.values()) {

                for (ContactData cloudContactData : cloudContact) {
                    String cloudNumber = cloudContactData.getPhoneNumber();

                    String lookup = cloudContactData.getLookupId();
                    if (!androidContactsMap.containsKey(lookup)) {
                        contactsToRemove.add(cloudNumber);
                        cloudContactData.removeContact(mContext, cloudNumber);

                    } else {
                        boolean exists = false;
                        for (ContactData contactData : androidContactsMap.get(lookup)) {
                            if (contactData.getPhoneNumber().equals(cloudNumber)) {
                                exists = true;
                                break;
                            }
                        }
                        if (!exists) {
                            contactsToRemove.add(cloudNumber);
                            cloudContactData.removeContact(mContext, cloudNumber);
                            // Moves on to the next contact group
                            continue cloudLoop;
                        }
                    }
                }
            }

            // With nothing to add or remove, no server call is made and onPostExecute returns
            // without refreshing presence or broadcasting.
            if ((contactsToRemove.size() == 0) && (contactsToAdd.size() == 0)) {
                return null;
            }

            GetPresenceTask.fullSync.set(true);

            JSONObject result = API.syncContactsPartial(Settings.getCLI(),
                    Settings.getRegistrationId(),
                    param,
                    getStringJSON(contactsToRemove));
            return result;
        }
    }

    /**
     * Builds JSON array text from the numbers, e.g. ["+1555","+1666"]; an empty list gives "[]".
     */
    private String getStringJSON(List<String> contactsToAdd) {
        JSONArray jArr = new JSONArray();

        for (String number : contactsToAdd) jArr.put(number);
        return jArr.toString();
    }

    @Override
    protected final void onPostExecute(final JSONObject result) {
        // Cleared before the null check, so a run that returned nothing still lets the next run
        // start.
        inProgress.set(false);

        if (result == null)
            return;

        // Only a successful full sync marks contacts as synced and clears the
        // full-sync-on-next-login flag; partial syncs leave both unchanged.
        if ((APIResult.respCode(result) == Constants.API_RESPONSE_CODE_SUCCESS) && (this.full)) {
            Settings.setContactsSynced(true);
            Settings.setFullSyncNeededOnNextLogin(false);
        }

        GetPresenceTask.runGetPresenceTask(mContext);

        // Refresh the user interface
        mContext.sendBroadcast(new Intent("com.wavecrest.activities.contacts.updated"));
    }

    /**
     * With no mode given, a full sync is requested.
     */
    public static void runSyncContactsTask(Context context) {
        runSyncContactsTask(context, true);
    }

    public static void runSyncContactsTask(Context context, boolean fullSync) {
        // A call made while a sync is running is dropped, not queued.
        if (inProgress.get())
            return;

        inProgress.set(true);
        // A partial request becomes full until contacts have been synced once: fullSync true gives
        // true; false with isContactsSynced false gives true; false with it true gives false.
        boolean actualFullSync = (fullSync || Settings.isContactsSynced())
                ? fullSync : true;

        new SyncContactsTask(context, actualFullSync).execute();
    }
}
