/*
 * Defines the constants that code uses to reach one content provider: a single authority string
 * and, for each table, a nested interface. Each nested interface holds the table's content URIs,
 * its list and single-item MIME types, a default sort order and its column names. Every URI is
 * built by joining the content scheme, the authority and a table path, so all of them resolve to
 * the same provider. Each nested interface extends BaseColumns, so each table also exposes the _id
 * and _count column names, and the sort orders written as "_id DESC" rely on that inherited _id
 * column.
 */
package main.data;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Fields declared in an interface are implicitly public, static and final, so callers reference
 * them directly, for example CallingCard.RecentCalls.CONTENT_URI.
 */
public interface CallingCard
{
    static final String AUTHORITY = "com.wavecrest.worldcalling.data.CallingCard";

    /**
     * Shares the time, cli, data, direction, status and readable_name column names with
     * InstantMessages, and adds type and group_identifier.
     */
    interface RecentCalls extends BaseColumns
    {
        // Recent calls URI
        static final Uri CONTENT_URI = Uri.parse(
                "content://" + AUTHORITY + "/recent_calls");

        // URI for recent calls feed that is not grouped
        static final Uri CONTENT_URI_NO_GROUPING = Uri.parse(
                "content://" + AUTHORITY + "/recent_calls/no_grouping");

        // URI for recent calls feed including messages
        static final Uri CONTENT_URI_WITH_MESSAGES = Uri.parse(
                "content://" + AUTHORITY + "/recent_calls/with_messages");

        // Mime type for list
        static final String CONTENT_TYPE = "vnd.andorid.cursor.dir/vnd.wavecrest.tesco.recentcalls";
        // Single
        static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.wavecrest.tesco.recentcall";

        /**
         * Used as the ORDER BY clause, this puts the largest time value first. For example, rows
         * with times 100, 300 and 200 come back in the order 300, 200, 100.
         */
        static final String DEFAULT_SORT_ORDER = "time DESC";

        static final String TIME = "time";
        static final String CLI = "cli";
        static final String DATA = "data";
        static final String TYPE = "type";

        static final String STATUS = "status";
        static final String DIRECTION = "direction";
        static final String READABLE_NAME = "readable_name";
        static final String GROUP_IDENTIFIER = "group_identifier";
    }


    /**
     * Offers no messages-inclusive URI like RecentCalls does, and keeps message_id as a column
     * separate from the inherited _id.
     */
    interface InstantMessages extends BaseColumns
    {
        // Instant Messages URI
        static final Uri CONTENT_URI = Uri.parse(
                "content://" + AUTHORITY + "/instant_messages");

        // URI for instant message feed that is not grouped
        static final Uri CONTENT_URI_NO_GROUPING = Uri.parse(
                "content://" + AUTHORITY + "/instant_messages/no_grouping");

        // Array of all
        static final String CONTENT_TYPE = "vnd.andorid.cursor.dir/vnd.wavecrest.tesco.instantmessages";
        // Single
        static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.wavecrest.tesco.instantmessage";

        static final String DEFAULT_SORT_ORDER = "time DESC";

        /*  normal columns */
        static final String MESSAGE_ID = "message_id";
        static final String TIME = "time";
        static final String CLI = "cli";
        static final String DATA = "data";
        static final String DIRECTION = "direction";
        static final String STATUS = "status";
        static final String READABLE_NAME = "readable_name";
    }

    interface Destinations extends BaseColumns
    {
        static final Uri CONTENT_URI = Uri.parse(
                "content://" + AUTHORITY + "/destinations");

        // Array of all columns
        static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.wavecrest.tesco.destination";
        // Single
        static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.wavecrest.tesco.destination";
        /**
         * Sorts on the _id column inherited from BaseColumns so that the highest row id comes
         * first. Where ids are assigned in increasing order, the latest inserted row leads.
         */
        static final String DEFAULT_SORT_ORDER = "_id DESC";

        static final String DESTINATION = "destination";
        static final String RATE = "rate";
        static final String DESCRIPTION = "description";
        static final String CHANNELS = "channels";
        static final String FLAGS = "flags";
        static final String ROOT = "root";

        static final String EXIT_CODE = "exit_code";
        static final String TRUNK_CODE = "trunk_code";
        static final String ROUTING_CODES = "routing_codes";
        static final String DIALLING_CODE = "dialling_code";
        static final String CODE_LOOKUP = "code_lookup";
        static final String COUNTRY_CODE = "country_code";

        /**
         * The RATE_TYPE_ constants below are literal values stored in the rate_type column. Any
         * comparison against them must match spelling, spacing and case exactly, so "Rate Cut" and
         * "rate cut" are different values.
         */
        static final String RATE_TYPE = "rate_type";
        static final String RATE_TYPE_TESCO_ZONE = "Tesco Zone";
        static final String RATE_TYPE_SPECIAL_OFFER = "Special Offer";
        static final String RATE_TYPE_RATE_CUT = "Rate Cut";
        static final String RATE_TYPE_FREE_MINUTES = "Free Minutes";
    }

    interface ContactInfo extends BaseColumns
    {
        static final Uri CONTENT_URI = Uri.parse(
                "content://" + AUTHORITY + "/contacts_info");

        // Array of all columns
        static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.wavecrest.tesco.contact_info";
        // Single
        static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.wavecrest.tesco.contact_info";
        static final String DEFAULT_SORT_ORDER = "_id DESC";

        /**
         * Uses the same "lookup_key" column name as ContactFavorites.LOOKUP_KEY, so a value read
         * from one table can be matched against the other by that column.
         */
        static final String LOOKUP_KEY = "lookup_key";
        static final String PHONE_NUMBER = "phone_number";
        static final String IS_TESCO_USER = "is_tesco_user";
        /**
         * The constant's name differs from the column it names, "online_status", so raw SQL or
         * projections must use the string value, not the constant's name.
         */
        static final String IS_ONLINE = "online_status";
    }

    interface ContactFavorites extends BaseColumns
    {
        static final Uri CONTENT_URI = Uri.parse(
                "content://" + AUTHORITY + "/contact_favorites");

        // Array of all columns
        static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.wavecrest.tesco.contact_favorite";
        // Single
        static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.wavecrest.tesco.contact_favorite";
        static final String DEFAULT_SORT_ORDER = "_id DESC";

        static final String CONTACT_ID = "contact_id";
        static final String LOOKUP_KEY = "lookup_key";
    }

    /**
     * Declares the same column-name strings as MobileCodes, so a projection or selection built
     * from either interface names identical columns.
     */
    interface LandlineCodes extends BaseColumns
    {
        static final Uri CONTENT_URI = Uri.parse(
                "content://" + AUTHORITY + "/landline_codes");

        // Array of all columns
        static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.wavecrest.tesco.landlinecode";
        // Single
        static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.wavecrest.tesco.landlinecode";
        static final String DEFAULT_SORT_ORDER = "_id DESC";

        static final String DIALING_CODE = "dialing_code";
        static final String CODE = "code";
        static final String COUNTRY_CODE = "country_code";
        static final String DESTINATION_ROW_ID = "landline_row_id";
    }

    interface MobileCodes extends BaseColumns
    {
        static final Uri CONTENT_URI = Uri.parse(
                "content://" + AUTHORITY + "/mobile_codes");

        // Array of all columns
        static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.wavecrest.tesco.mobilecode";
        // Single
        static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.wavecrest.tesco.mobilecode";
        static final String DEFAULT_SORT_ORDER = "_id DESC";

        static final String DIALING_CODE = "dialing_code";
        static final String CODE = "code";
        static final String COUNTRY_CODE = "country_code";
        /**
         * Holds the same column name as LandlineCodes.DESTINATION_ROW_ID, so code that reads this
         * column by name works unchanged against either table.
         */
        static final String DESTINATION_ROW_ID = "landline_row_id";
    }
}
