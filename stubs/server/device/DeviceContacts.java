/*
 * Answers ContactsContract URIs from an in-memory SQLite store, and add only reaches it after
 * register has put it under the contacts authority.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for the device's contacts provider (ContactsContract), which Robolectric lacks; not
 * the system's provider. Keeps raw contacts and their data rows, as inserted, in an in-memory
 * SQLite database, one contact per raw contact (contact id = raw contact id, lookup key = the id
 * as text), and answers queries on raw_contacts, data, data/phones, contacts,
 * raw_contact_entities and phone_lookup/NUMBER with the columns ContactsContract names; a name
 * row given only its parts gets its display name from them. Phone look-up matches numbers as
 * PhoneNumberUtils.compare does. Photos are not kept as files, so display photos cannot be opened.
 */
public class DeviceContacts extends ContentProvider {
    private static final int RAW_CONTACTS = 1, RAW_CONTACT = 2, DATA = 3, PHONES = 4, CONTACTS = 5,
            CONTACT_LOOKUP = 6, ENTITIES = 7, PHONE_LOOKUP = 8;
    private static final UriMatcher URIS = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URIS.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS);
        URIS.addURI(ContactsContract.AUTHORITY, "raw_contacts/#", RAW_CONTACT);
        URIS.addURI(ContactsContract.AUTHORITY, "data", DATA);
        URIS.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
        URIS.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
        URIS.addURI(ContactsContract.AUTHORITY, "contacts/lookup/*", CONTACT_LOOKUP);
        URIS.addURI(ContactsContract.AUTHORITY, "raw_contact_entities", ENTITIES);
        URIS.addURI(ContactsContract.AUTHORITY, "phone_lookup/*", PHONE_LOOKUP);
    }

    private static final String NAME = "(SELECT n.data1 FROM data n WHERE n.raw_contact_id = raw_contacts._id"
            + " AND n.mimetype = '" + StructuredName.CONTENT_ITEM_TYPE + "')";
    private static final String HAS_PHONE = "CAST(EXISTS (SELECT 1 FROM data p WHERE p.raw_contact_id = raw_contacts._id"
            + " AND p.mimetype = '" + Phone.CONTENT_ITEM_TYPE + "') AS INTEGER)";

    private SQLiteDatabase db;

    /** Registers a fresh, empty provider under ContactsContract.AUTHORITY. */
    public static DeviceContacts register() {
        return Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
    }

    /**
     * Saves a contact with a name and one mobile number through the provider, as the system's
     * contacts app does, and returns its contact id.
     */
    public static String add(String name, String number) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, name).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                .withValue(Phone.NUMBER, number)
                .withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
        try {
            return RuntimeEnvironment.getApplication().getContentResolver()
                    .applyBatch(ContactsContract.AUTHORITY, ops)[0].uri.getLastPathSegment();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        StringBuilder columns = new StringBuilder(), select = new StringBuilder();
        for (int i = 1; i <= 15; i++) {
            columns.append(", data").append(i).append(i == 15 ? " BLOB" : " TEXT");
            select.append(", data.data").append(i).append(" AS data").append(i);
        }
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_type TEXT,"
                + " account_name TEXT, deleted INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
                + " mimetype TEXT, is_primary INTEGER DEFAULT 0, is_super_primary INTEGER DEFAULT 0" + columns + ")");
        db.execSQL("CREATE VIEW view_contacts AS SELECT _id, CAST(_id AS TEXT) AS lookup, " + NAME
                + " AS display_name, " + HAS_PHONE + " AS has_phone_number FROM raw_contacts WHERE deleted = 0");
        db.execSQL("CREATE VIEW view_data AS SELECT data.*, raw_contact_id AS contact_id, CAST(raw_contact_id AS TEXT)"
                + " AS lookup, " + NAME + " AS display_name, " + HAS_PHONE + " AS has_phone_number, NULL AS photo_uri,"
                + " deleted FROM data JOIN raw_contacts ON raw_contacts._id = data.raw_contact_id");
        db.execSQL("CREATE VIEW view_entities AS SELECT raw_contacts._id AS _id, raw_contacts._id AS contact_id,"
                + " deleted, data._id AS data_id, data.mimetype AS mimetype" + select
                + " FROM raw_contacts LEFT JOIN data ON data.raw_contact_id = raw_contacts._id");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (URIS.match(uri)) {
            case RAW_CONTACTS:
                return db.query("raw_contacts", projection, selection, selectionArgs, null, null, sortOrder);
            case RAW_CONTACT:
                return db.query("raw_contacts", projection, where("_id = " + ContentUris.parseId(uri), selection),
                        selectionArgs, null, null, sortOrder);
            case DATA:
                return db.query("view_data", projection, selection, selectionArgs, null, null, sortOrder);
            case PHONES:
                return db.query("view_data", projection, where("mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'", selection),
                        selectionArgs, null, null, sortOrder);
            case CONTACTS:
                return db.query("view_contacts", projection, selection, selectionArgs, null, null, sortOrder);
            case ENTITIES:
                return db.query("view_entities", projection, selection, selectionArgs, null, null, sortOrder);
            case PHONE_LOOKUP:
                return lookup(uri.getLastPathSegment(), projection);
            // Contact lookup URIs are matched but throw when queried in this stub, while the
            // system provider answers queries on them.
            default:
                throw new IllegalArgumentException("Unknown contacts URI " + uri);
        }
    }

    /** The phone rows whose number matches, in PhoneLookup's columns (_id is the contact id). */
    private Cursor lookup(String number, String[] projection) {
        String[] columns = projection != null ? projection : new String[]{ContactsContract.PhoneLookup._ID,
                ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.LOOKUP_KEY,
                ContactsContract.PhoneLookup.NUMBER, ContactsContract.PhoneLookup.TYPE, ContactsContract.PhoneLookup.LABEL};
        String[] sql = new String[columns.length + 1];
        for (int i = 0; i < columns.length; i++) {
            sql[i] = lookupColumn(columns[i]) + " AS " + columns[i];
        }
        sql[columns.length] = "data1";
        MatrixCursor result = new MatrixCursor(columns);
        try (Cursor phones = db.query("view_data", sql, "mimetype = ? AND deleted = 0",
                new String[]{Phone.CONTENT_ITEM_TYPE}, null, null, "_id")) {
            while (phones.moveToNext()) {
                if (PhoneNumberUtils.compare(number, phones.getString(columns.length))) {
                    Object[] row = new Object[columns.length];
                    for (int i = 0; i < columns.length; i++) {
                        row[i] = phones.getType(i) == Cursor.FIELD_TYPE_BLOB ? phones.getBlob(i) : phones.getString(i);
                    }
                    result.addRow(row);
                }
            }
        }
        return result;
    }

    /** The view_data column that a PhoneLookup column names. */
    private static String lookupColumn(String column) {
        switch (column) {
            case ContactsContract.PhoneLookup._ID:
                return "contact_id";
            case ContactsContract.PhoneLookup.NUMBER:
                return "data1";
            case ContactsContract.PhoneLookup.TYPE:
                return "data2";
            case ContactsContract.PhoneLookup.LABEL:
                return "data3";
            default:
                return column;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id;
        switch (URIS.match(uri)) {
            case RAW_CONTACTS:
                id = db.insertOrThrow("raw_contacts", "account_type", values);
                break;
            case DATA:
                ContentValues row = new ContentValues(values);
                if (StructuredName.CONTENT_ITEM_TYPE.equals(row.getAsString(ContactsContract.Data.MIMETYPE))
                        && row.getAsString(StructuredName.DISPLAY_NAME) == null) {
                    // Only the given and family names are joined here. The system provider also
                    // uses the prefix, middle name and suffix, and it splits a display name given
                    // alone into parts, which this stub does not.
                    row.put(StructuredName.DISPLAY_NAME, join(row.getAsString(StructuredName.GIVEN_NAME),
                            row.getAsString(StructuredName.FAMILY_NAME)));
                }
                id = db.insertOrThrow("data", null, row);
                break;
            default:
                throw new IllegalArgumentException("Unknown contacts URI " + uri);
        }
        changed();
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Only the plain data URI can be updated here. The system provider also takes updates on
        // raw contacts, contacts and its other URIs.
        if (URIS.match(uri) != DATA) {
            throw new IllegalArgumentException("Unknown contacts URI " + uri);
        }
        int count = db.update("data", values, selection, selectionArgs);
        changed();
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String where;
        switch (URIS.match(uri)) {
            case RAW_CONTACT:
                where = "_id = " + ContentUris.parseId(uri);
                break;
            case CONTACT_LOOKUP:
                where = "_id = " + Long.parseLong(uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Unknown contacts URI " + uri);
        }
        // Rows are removed outright here. The system provider instead sets deleted to 1 on the raw
        // contact unless the caller is a sync adapter.
        db.delete("data", "raw_contact_id IN (SELECT _id FROM raw_contacts WHERE " + where + ")", null);
        int count = db.delete("raw_contacts", where, null);
        changed();
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Always null in this stub, where the system provider returns the MIME type of each
        // contacts URI.
        return null;
    }

    /** Tells observers of the contacts, as the system provider does after each change. */
    private void changed() {
        getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
    }

    private static String where(String fixed, String selection) {
        return selection == null || selection.isEmpty() ? fixed : fixed + " AND (" + selection + ")";
    }

    private static String join(String given, String family) {
        return ((given == null ? "" : given) + " " + (family == null ? "" : family)).trim();
    }
}
