/*
 * Exposes the app's SQLite tables through a content provider: each URI path is mapped to an
 * integer code in the static matcher, and every CRUD method switches on that code to pick a table.
 * The DatabaseHelper created in onCreate owns the database, and onCreate also stores this object
 * in a static field so other classes can reach the database directly through getInstance and
 * getDatabase. Queries either go through SQLiteQueryBuilder with the caller's projection,
 * selection and sort, or, for the two combined views, run a fixed raw UNION ALL statement. Inserts
 * notify the content resolver with the new row's URI, and query cursors are registered on the URI
 * they were asked for.
 */
package main.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import main.enums.RecentCallType;

public class CallingCardProvider extends ContentProvider {

    /**
     * Match codes returned by URI_MATCHER; each value must stay distinct because every CRUD switch
     * uses them as case labels, and the numbers do not follow path order.
     */
    public static final int RECENT_CALLS = 1;
    public static final int RECENT_CALLS_NO_GROUPING = 2;
    public static final int RECENT_CALLS_WITH_MESSAGES = 3;

    public static final int INSTANT_MESSAGES = 8;
    public static final int INSTANT_MESSAGES_NO_GROUPING = 10;

    public static final int DESTINATIONS = 4;
    public static final int CONTACTS = 5;

    public static final int MOBILE_CODES = 6;
    public static final int LANDLINE_CODES = 7;
    public static final int MOBILE_AND_LANDLINE_CODES = 9;
    public static final int CONTACT_FAVORITES = 11;

    /**
     * Built once in the static block below; a URI with any other authority or path matches
     * NO_MATCH, which lands in each switch's default branch.
     */
    public static final UriMatcher URI_MATCHER;

    /**
     * Null until onCreate runs; every method that touches the database dereferences it.
     */
    private DatabaseHelper dbHelper;

    /**
     * Set in onCreate, so getInstance returns null until the system has created the provider.
     */
    private static CallingCardProvider instance = null;

    /**
     * @return The instance of the data provider
     */
    public static CallingCardProvider getInstance() {
        return instance;
    }

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        // Each path is registered exactly, with no wildcard segment, so a URI with an appended row
        // id such as recent_calls/5 matches no code; the subpaths no_grouping and with_messages
        // are separate entries with their own codes.
        URI_MATCHER.addURI("com.wavecrest.worldcalling.data.CallingCard", "recent_calls", RECENT_CALLS);
        URI_MATCHER.addURI("com.wavecrest.worldcalling.data.CallingCard", "recent_calls/no_grouping", RECENT_CALLS_NO_GROUPING);
        URI_MATCHER.addURI("com.wavecrest.worldcalling.data.CallingCard", "recent_calls/with_messages", RECENT_CALLS_WITH_MESSAGES);

        URI_MATCHER.addURI("com.wavecrest.worldcalling.data.CallingCard", "instant_messages", INSTANT_MESSAGES);
        URI_MATCHER.addURI("com.wavecrest.worldcalling.data.CallingCard", "instant_messages/no_grouping", INSTANT_MESSAGES_NO_GROUPING);

        URI_MATCHER.addURI("com.wavecrest.worldcalling.data.CallingCard", "destinations", DESTINATIONS);
        URI_MATCHER.addURI("com.wavecrest.worldcalling.data.CallingCard", "contacts_info", CONTACTS);

        URI_MATCHER.addURI("com.wavecrest.worldcalling.data.CallingCard", "mobile_codes", MOBILE_CODES);
        URI_MATCHER.addURI("com.wavecrest.worldcalling.data.CallingCard", "landline_codes", LANDLINE_CODES);
        URI_MATCHER.addURI("com.wavecrest.worldcalling.data.CallingCard", "mobile_and_landline_codes", MOBILE_AND_LANDLINE_CODES);
        URI_MATCHER.addURI("com.wavecrest.worldcalling.data.CallingCard", "contact_favorites", CONTACT_FAVORITES);

    }

    /**
     * Resets the database to empty tables: drops all seven tables on the writable database, then
     * rebuilds them with the helper's onCreate. The drops must come first because onCreate creates
     * five of the tables without IF NOT EXISTS and would fail if they still existed. No change
     * notification is sent.
     */
    public void deleteAll() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + DatabaseHelper.RECENT_CALLS_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + DatabaseHelper.INSTANT_MESSAGES_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + DatabaseHelper.DESTINATIONS_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + DatabaseHelper.CONTACT_INFO_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + DatabaseHelper.MOBILE_CODES_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + DatabaseHelper.LANDLINE_CODES_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + DatabaseHelper.CONTACT_FAVORITES_TABLE_NAME);

        dbHelper.onCreate(db);
    }

    /**
     * Deletes from the table chosen by the match code, passing selection and selectionArgs to
     * SQLiteDatabase.delete; a null selection removes every row. Codes with no table here,
     * including the no-grouping, with-messages and combined-codes views, return 0 instead of
     * throwing, unlike insert and query.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int deletedRows;

        switch (URI_MATCHER.match(uri)) {
            case RECENT_CALLS:
                deletedRows = db.delete(DatabaseHelper.RECENT_CALLS_TABLE_NAME, selection, selectionArgs);
                break;
            case INSTANT_MESSAGES:
                deletedRows = db.delete(DatabaseHelper.INSTANT_MESSAGES_TABLE_NAME, selection, selectionArgs);
                break;
            case DESTINATIONS:
                deletedRows = db.delete(DatabaseHelper.DESTINATIONS_TABLE_NAME, selection, selectionArgs);
                break;
            case CONTACTS:
                deletedRows = db.delete(DatabaseHelper.CONTACT_INFO_TABLE_NAME, selection, selectionArgs);
                break;
            case MOBILE_CODES:
                deletedRows = db.delete(DatabaseHelper.MOBILE_CODES_TABLE_NAME, selection, selectionArgs);
                break;
            case LANDLINE_CODES:
                deletedRows = db.delete(DatabaseHelper.LANDLINE_CODES_TABLE_NAME, selection, selectionArgs);
                break;
            case CONTACT_FAVORITES:
                deletedRows = db.delete(DatabaseHelper.CONTACT_FAVORITES_TABLE_NAME, selection, selectionArgs);
                break;
            default:
                deletedRows = 0;
        }
        return deletedRows;
    }

    /**
     * Uses the same table mapping as delete and returns SQLiteDatabase.update's row count, or 0
     * for codes it does not handle. Only insert calls notifyChange in this class.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int updatedRows;
        switch (URI_MATCHER.match(uri)) {
            case DESTINATIONS:
                updatedRows = db.update(DatabaseHelper.DESTINATIONS_TABLE_NAME, values, selection, selectionArgs);
                break;
            case RECENT_CALLS:
                updatedRows = db.update(DatabaseHelper.RECENT_CALLS_TABLE_NAME, values, selection, selectionArgs);
                break;
            case INSTANT_MESSAGES:
                updatedRows = db.update(DatabaseHelper.INSTANT_MESSAGES_TABLE_NAME, values, selection, selectionArgs);
                break;
            case CONTACTS:
                updatedRows = db.update(DatabaseHelper.CONTACT_INFO_TABLE_NAME, values, selection, selectionArgs);
                break;

            case MOBILE_CODES:
                updatedRows = db.update(DatabaseHelper.MOBILE_CODES_TABLE_NAME, values, selection, selectionArgs);
                break;
            case LANDLINE_CODES:
                updatedRows = db.update(DatabaseHelper.LANDLINE_CODES_TABLE_NAME, values, selection, selectionArgs);
                break;
            case CONTACT_FAVORITES:
                updatedRows = db.update(DatabaseHelper.CONTACT_FAVORITES_TABLE_NAME, values, selection, selectionArgs);
                break;
            default:
                updatedRows = 0;
        }
        return updatedRows;
    }

    /**
     * Returns a directory MIME type for six of the codes; DESTINATIONS, the no-grouping views and
     * the combined views fall out of the switch and throw IllegalArgumentException.
     */
    @Override
    public String getType(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case RECENT_CALLS:
                return "vnd.andorid.cursor.dir/vnd.wavecrest.tesco.recentcalls";
            case INSTANT_MESSAGES:
                return "vnd.andorid.cursor.dir/vnd.wavecrest.tesco.instantmessages";
            case CONTACTS:
                return "vnd.android.cursor.dir/vnd.wavecrest.tesco.contact_info";
            case MOBILE_CODES:
                return "vnd.android.cursor.dir/vnd.wavecrest.tesco.mobilecode";
            case LANDLINE_CODES:
                return "vnd.android.cursor.dir/vnd.wavecrest.tesco.landlinecode";
            case CONTACT_FAVORITES:
                return "vnd.android.cursor.dir/vnd.wavecrest.tesco.contact_favorite";
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    /**
     * Inserts into the matched table and returns the new row's URI, built by appending the row id
     * to that table's CONTENT_URI, e.g. row 12 in contacts gives ContactInfo.CONTENT_URI/12.
     * SQLiteDatabase.insert returns -1 on failure, so a non-positive id skips the return, breaks
     * out of the switch and ends in the SQLException at the bottom; unknown codes throw
     * IllegalArgumentException instead.
     */
    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        ContentValues values;
        // Works on a copy so the caller's ContentValues is left unchanged; a null argument becomes
        // an empty set.
        if (initialValues != null) {
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long rowId;
        switch (URI_MATCHER.match(uri)) {
            case RECENT_CALLS: {
                rowId = db.insert(DatabaseHelper.RECENT_CALLS_TABLE_NAME, null, values);
                // The change notification goes to the new row's URI and only after a successful
                // insert.
                if (rowId > 0) {
                    Uri result = ContentUris.withAppendedId(CallingCard.RecentCalls.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(result, null);
                    return result;
                }
            }
            break;
            case DESTINATIONS: {
                rowId = db.insert(DatabaseHelper.DESTINATIONS_TABLE_NAME, null, values);
                if (rowId > 0) {
                    Uri result = ContentUris.withAppendedId(CallingCard.Destinations.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(result, null);
                    return result;
                }
            }
            break;
            case INSTANT_MESSAGES: {
                rowId = db.insert(DatabaseHelper.INSTANT_MESSAGES_TABLE_NAME, null, values);
                if (rowId > 0) {
                    Uri result = ContentUris.withAppendedId(CallingCard.InstantMessages.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(result, null);
                    return result;
                }
            }
            break;
            case CONTACTS: {
                rowId = db.insert(DatabaseHelper.CONTACT_INFO_TABLE_NAME, null, values);
                if (rowId > 0) {
                    Uri result = ContentUris.withAppendedId(CallingCard.ContactInfo.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(result, null);
                    return result;
                }
            }
            break;
            case MOBILE_CODES: {
                rowId = db.insert(DatabaseHelper.MOBILE_CODES_TABLE_NAME, null, values);
                if (rowId > 0) {
                    Uri result = ContentUris.withAppendedId(CallingCard.MobileCodes.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(result, null);
                    return result;
                }
            }
            break;
            case LANDLINE_CODES: {
                rowId = db.insert(DatabaseHelper.LANDLINE_CODES_TABLE_NAME, null, values);
                if (rowId > 0) {
                    Uri result = ContentUris.withAppendedId(CallingCard.LandlineCodes.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(result, null);
                    return result;
                }
            }
            break;
            case CONTACT_FAVORITES: {
                rowId = db.insert(DatabaseHelper.CONTACT_FAVORITES_TABLE_NAME, null, values);
                if (rowId > 0) {
                    Uri result = ContentUris.withAppendedId(CallingCard.ContactFavorites.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(result, null);
                    return result;
                }
            }
            break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Reached only when a known table's insert returned a non-positive row id.
        throw new SQLException("Failed to insert row into " + uri);
    }

    /**
     * Creating the helper does not open the database; that happens on the first get*Database call.
     * Publishing this object as the static instance is what lets ContactData.addContacts write to
     * the database directly.
     */
    @Override
    public boolean onCreate() {
        dbHelper = new DatabaseHelper(getContext());
        instance = this;
        return true;
    }

    /**
     * For builder paths an empty or null sortOrder is replaced by a per-table default,
     * RECENT_CALLS groups by group_identifier and INSTANT_MESSAGES groups by cli. For the two raw
     * paths projection, selection and sortOrder are ignored, because finalSortOder is only passed
     * to the builder, and selectionArgs are bound to the raw statement's own placeholders.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        SQLiteQueryBuilder sqliteQueryBuilder = new SQLiteQueryBuilder();
        String finalSortOder = null;
        String groupBy = null;
        boolean rawQuery = false;
        boolean groupingEnabled = true;
        String query = "";
        switch (URI_MATCHER.match(uri)) {
            case DESTINATIONS:
                sqliteQueryBuilder.setTables(DatabaseHelper.DESTINATIONS_TABLE_NAME);
                finalSortOder = (TextUtils.isEmpty(sortOrder)) ? "destination" : sortOrder;
                break;
            case RECENT_CALLS:
                sqliteQueryBuilder.setTables(DatabaseHelper.RECENT_CALLS_TABLE_NAME);
                finalSortOder = (TextUtils.isEmpty(sortOrder)) ? "time DESC" : sortOrder;
                // One row per group_identifier; RECENT_CALLS_NO_GROUPING below is the same read
                // without this grouping.
                groupBy = "group_identifier";
                break;
            case RECENT_CALLS_NO_GROUPING:
                sqliteQueryBuilder.setTables(DatabaseHelper.RECENT_CALLS_TABLE_NAME);
                finalSortOder = (TextUtils.isEmpty(sortOrder)) ? "time DESC" : sortOrder;
                break;
            case RECENT_CALLS_WITH_MESSAGES: {
                // Merges calls and messages into one list: both SELECTs list eleven columns in the
                // same order because UNION ALL aligns columns by position, not by name. In the
                // call branch message_id is the call's own _id, and with a single MAX aggregate
                // SQLite takes the other bare columns from the row with the latest time. Message
                // rows get a constant type from RecentCallType.UNKNOWN and use cli as their
                // group_identifier, and COUNT(_id) gives the number of entries in each group. The
                // trailing ORDER BY sorts the whole union newest first.
                query = "SELECT _id,cli,MAX(time) as time,_id as message_id,readable_name,type, " +
                        "COUNT(_id) as count,data,group_identifier,direction,status FROM "
                        + DatabaseHelper.RECENT_CALLS_TABLE_NAME + " GROUP BY group_identifier UNION ALL SELECT _id,cli,MAX(time) as time, " +
                        "MAX(message_id) as message_id,readable_name," + RecentCallType.UNKNOWN.getNumericType() + " as type, COUNT(_id) as count,data,cli as group_identifier,direction,status FROM " +
                        DatabaseHelper.INSTANT_MESSAGES_TABLE_NAME + " GROUP BY group_identifier ORDER BY time DESC";
                rawQuery = true;
                finalSortOder = sortOrder;
                break;
            }
            case CONTACTS:
                sqliteQueryBuilder.setTables(DatabaseHelper.CONTACT_INFO_TABLE_NAME);
                finalSortOder = (TextUtils.isEmpty(sortOrder)) ? "_id DESC" : sortOrder;
                break;
            // Falls through into INSTANT_MESSAGES with grouping switched off, so both share the
            // table and the sort default.
            case INSTANT_MESSAGES_NO_GROUPING:
                groupingEnabled = false;
            case INSTANT_MESSAGES:
                sqliteQueryBuilder.setTables(DatabaseHelper.INSTANT_MESSAGES_TABLE_NAME);
                finalSortOder = (TextUtils.isEmpty(sortOrder)) ? "time DESC" : sortOrder;
                groupBy = groupingEnabled ? "cli" : null;
                break;

            case MOBILE_CODES:
                sqliteQueryBuilder.setTables(DatabaseHelper.MOBILE_CODES_TABLE_NAME);
                finalSortOder = (TextUtils.isEmpty(sortOrder)) ? "_id DESC" : sortOrder;
                break;
            case LANDLINE_CODES:
                sqliteQueryBuilder.setTables(DatabaseHelper.LANDLINE_CODES_TABLE_NAME);
                finalSortOder = (TextUtils.isEmpty(sortOrder)) ? "_id DESC" : sortOrder;
                break;
            case CONTACT_FAVORITES:
                sqliteQueryBuilder.setTables(DatabaseHelper.CONTACT_FAVORITES_TABLE_NAME);
                finalSortOder = (TextUtils.isEmpty(sortOrder)) ? "_id DESC" : sortOrder;
                break;
            case MOBILE_AND_LANDLINE_CODES:
                // Returns every mobile and landline code for one country, sorted by code length
                // with longer codes first: codes '7' and '79' come back as '79' then '7'. Each
                // branch has its own ? for country_code, so selectionArgs needs the country code
                // twice, e.g. {"44", "44"}, to filter both tables.
                query = "SELECT " +
                        "code, length(code) as length, 'mobile' as type FROM " + DatabaseHelper.MOBILE_CODES_TABLE_NAME +
                        " WHERE country_code = ? " +
                        "UNION ALL " +
                        "SELECT " +
                        "code, length(code) as length, 'landline' as type FROM " + DatabaseHelper.LANDLINE_CODES_TABLE_NAME +
                        " WHERE country_code = ? " +
                        "ORDER BY length DESC";
                rawQuery = true;
                finalSortOder = sortOrder;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // The database is opened only after the URI is validated, because the default branch
        // throws first.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        if (rawQuery) {
            cursor = db.rawQuery(query, selectionArgs);
        } else {
            cursor = sqliteQueryBuilder.query(db, projection, selection, selectionArgs, groupBy, null, finalSortOder);
        }

        // Ties the cursor to the URI it was queried with, so notifyChange calls on that URI reach
        // it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * Hands out the writable database for direct use outside the URI switches; returns null before
     * onCreate has created the helper.
     */
    public SQLiteDatabase getDatabase() {
        return (dbHelper != null) ? dbHelper.getWritableDatabase() : null;
    }

}
