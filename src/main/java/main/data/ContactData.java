/*
 * Holds one phone contact's contact_info row and writes it in two ways: the single-row methods go
 * through the content resolver and the provider's CONTACTS URI, while addContacts writes straight
 * into the provider's database in one transaction. Update and delete match rows by phone_number,
 * and both boolean flags are stored as 0 or 1 integers.
 */
package main.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

public class ContactData {

    private String lookupId;
    private String phoneNumber;
    private boolean online;
    private boolean tescoUser;

    public String getLookupId() {
        return lookupId;
    }

    public void setLookupId(String lookupId) {
        this.lookupId = lookupId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isTescoUser() {
        return tescoUser;
    }

    public void setTescoUser(boolean isTescoUser) {
        this.tescoUser = isTescoUser;
    }

    /**
     * Stores all four fields as a new row; a second call adds another row rather than updating the
     * first, since contact_info has no unique column besides _id.
     */
    public Uri createContact(Context ctx) {
        ContentValues data = new ContentValues();
        data.put("lookup_key", lookupId);
        data.put("phone_number", phoneNumber);
        data.put("online_status", online ? 1 : 0);
        data.put("is_tesco_user", tescoUser ? 1 : 0);
        return ctx.getContentResolver().insert(CallingCard.ContactInfo.CONTENT_URI, data);
    }

    /**
     * Deletes every row whose phone_number equals number exactly; this object's own fields are not
     * used.
     */
    public synchronized void removeContact(Context ctx, String number) {
        String[] whereArgs = new String[]{number};
        ctx.getContentResolver().delete(CallingCard.ContactInfo.CONTENT_URI, "phone_number= ?", whereArgs);
    }

    /**
     * Matches on this object's phoneNumber and rewrites only the two flags, so lookup_key stays as
     * stored; every row with that number is changed.
     */
    public synchronized void updateContact(Context ctx) {
        String[] whereArgs = new String[]{phoneNumber};
        ContentValues contactData = new ContentValues();
        contactData.put("online_status", online ? 1 : 0);
        contactData.put("is_tesco_user", tescoUser ? 1 : 0);
        ctx.getContentResolver().update(CallingCard.ContactInfo.CONTENT_URI, contactData, "phone_number=?", whereArgs);
    }

    /**
     * Bulk path that skips the resolver: it does nothing when the provider or its database is not
     * yet available, and sends no change notification. All rows share one transaction, so an
     * exception before setTransactionSuccessful rolls every row back; column indexes are looked up
     * once and reused for each prepared row.
     */
    public static synchronized void addContacts(List<ContactData> contacts) {
        if (CallingCardProvider.getInstance() != null) {
            SQLiteDatabase db = CallingCardProvider.getInstance().getDatabase();
            if (db != null) {
                DatabaseUtils.InsertHelper helper = new DatabaseUtils.InsertHelper(db, DatabaseHelper.CONTACT_INFO_TABLE_NAME);
                int phoneNumberIndex = helper.getColumnIndex("phone_number");
                int lookupIdIndex = helper.getColumnIndex("lookup_key");
                int onlineIndex = helper.getColumnIndex("online_status");
                int tescoUserIndex = helper.getColumnIndex("is_tesco_user");
                try {
                    db.beginTransaction();
                    for (ContactData contactData : contacts) {
                        helper.prepareForReplace();
                        helper.bind(phoneNumberIndex, contactData.getPhoneNumber());
                        helper.bind(lookupIdIndex, contactData.getLookupId());
                        helper.bind(onlineIndex, contactData.isOnline() ? 1 : 0);
                        helper.bind(tescoUserIndex, contactData.isTescoUser() ? 1 : 0);
                        helper.execute();
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                    helper.close();
                }
            }
        }
    }

    /**
     * A null selection applies the update to every contact row, setting all online flags to 0.
     */
    public static synchronized void wipeOnlineData(Context ctx) {
        ContentValues contactData = new ContentValues();
        contactData.put("online_status", 0);
        ctx.getContentResolver().update(CallingCard.ContactInfo.CONTENT_URI, contactData, null, null);
    }

}
