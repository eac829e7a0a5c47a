/*
 * Defines the SQLite schema for the app's seven tables and is owned by CallingCardProvider, which
 * also calls onCreate directly from deleteAll. The platform calls onCreate when the database file
 * is new and onUpgrade when the stored version is older than DATABASE_VERSION; the upgrade
 * discards data rather than migrating it, then resets stored settings and restarts the application
 * object. The table-name constants are shared with the provider and ContactData, so renaming one
 * changes every query that uses it.
 */
package main.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import main.CallingCardApplication;
import main.Settings;
import main.activities.MainActivity;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "calling_card_database";
    /**
     * Raising this value makes the platform run onUpgrade on the next open, which empties six
     * tables.
     */
    private static final int DATABASE_VERSION = 20;

    public static final String MOBILE_CODES_TABLE_NAME = "mobile_codes";
    public static final String LANDLINE_CODES_TABLE_NAME = "landline_codes";
    public static final String DESTINATIONS_TABLE_NAME = "destinations";
    public static final String CONTACT_INFO_TABLE_NAME = "contact_info";
    public static final String RECENT_CALLS_TABLE_NAME = "recent_calls";
    public static final String INSTANT_MESSAGES_TABLE_NAME = "instant_messages";
    public static final String CONTACT_FAVORITES_TABLE_NAME = "contact_favorites";

    Context context;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The provider groups recent calls by group_identifier, and the combined raw query names
        // these columns directly, so renaming one breaks that query.
        String creationQuery = "CREATE TABLE " + RECENT_CALLS_TABLE_NAME + " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "type INTEGER," +
                "status INTEGER," +
                "direction INTEGER," +
                "cli TEXT," +
                "readable_name TEXT," +
                "data TEXT," +
                "time LONG," +
                "group_identifier STRING);";
        db.execSQL(creationQuery);

        // No group_identifier column here; the combined query groups messages by cli instead and
        // takes MAX(message_id) per group.
        creationQuery = "CREATE TABLE " + INSTANT_MESSAGES_TABLE_NAME + " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "message_id LONG," +
                "status INTEGER," +
                "direction INTEGER," +
                "cli TEXT," +
                "readable_name TEXT," +
                "data TEXT," +
                "time LONG);";

        db.execSQL(creationQuery);

        creationQuery = "CREATE TABLE " + DESTINATIONS_TABLE_NAME + " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "destination TEXT," +
                "rate TEXT," +
                "rate_type TEXT," +
                "description TEXT," +
                "country_code TEXT," +
                "dialling_code TEXT," +
                "code_lookup INTEGER," +
                "exit_code TEXT," +
                "root TEXT," +
                "routing_codes TEXT," +
                "channels TEXT," +
                "flags TEXT," +
                "trunk_code TEXT" +
                ");";

        db.execSQL(creationQuery);

        // The mobile and landline tables share the same layout, which the combined-codes query
        // relies on when it selects code and filters on country_code in both.
        creationQuery = "CREATE TABLE " + MOBILE_CODES_TABLE_NAME + " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "dialing_code STRING, " +
                "landline_row_id INTEGER, " +
                "country_code TEXT," +
                "code TEXT" +
                ");";

        db.execSQL(creationQuery);

        creationQuery = "CREATE TABLE " + LANDLINE_CODES_TABLE_NAME + " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "dialing_code STRING, " +
                "landline_row_id INTEGER, " +
                "country_code TEXT," +
                "code TEXT" +
                ");";

        db.execSQL(creationQuery);

        // These last two tables use IF NOT EXISTS, unlike the five above.
        creationQuery = "CREATE TABLE IF NOT EXISTS " + CONTACT_INFO_TABLE_NAME + " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "lookup_key TEXT," +
                "phone_number TEXT," +
                "online_status INTEGER," +
                "is_tesco_user INTEGER" +
                ");";

        db.execSQL(creationQuery);
        creationQuery = "CREATE TABLE IF NOT EXISTS " + CONTACT_FAVORITES_TABLE_NAME + " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "lookup_key TEXT," +
                "contact_id INTEGER" + ");";
        db.execSQL(creationQuery);
    }

    /**
     * contact_favorites is not in the drop list, and onCreate creates it with IF NOT EXISTS, so
     * its rows carry over while the other six tables come back empty. This runs inside the first
     * get*Database call after the version change, so the Settings resets and the restart below
     * happen during whatever code requested the database.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + RECENT_CALLS_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + INSTANT_MESSAGES_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + DESTINATIONS_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + CONTACT_INFO_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + MOBILE_CODES_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + LANDLINE_CODES_TABLE_NAME);
        onCreate(db);
        // Resets state stored in Settings: the saved handset id is recorded as the previous one
        // and the latest message timestamp returns to 0.
        Settings.setPreviousHandsetId(CallingCardApplication.getSavedHandsetId());
        Settings.setLatestMessageTimestamp(0L);
        if (Settings.getActivationFlag()) {
            Settings.updateDefaults();
        }
        Settings.clearRegistration(false);
        Settings.setShowUpgradeFlow(true);

        // Re-runs the application's onCreate and finishes MainActivity only if its static instance
        // is set.
        CallingCardApplication.getInstance().onCreate();
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().finish();
        }
    }
}
