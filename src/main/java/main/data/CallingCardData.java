/*
 * Wraps the app's content provider and its SQLite database for calling-card data: recent calls,
 * destinations with their mobile and landline routing codes, instant messages and contact
 * favorites. Single-row reads and writes go through the Context's ContentResolver against
 * CallingCard URIs. Bulk loads (addDestinations, addMessages and the private code inserters) take
 * the database straight from the CallingCardProvider singleton and insert rows with InsertHelper
 * inside a transaction. createRecentCall first reads the newest call through getLastCall to decide
 * whether the new call joins that call's group. addDestinations gathers routing codes while it
 * inserts destinations and writes them to the code tables only after its own transaction commits.
 */
package main.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;

import main.APIResult;
import main.ContactUtils;
import main.Settings;
import main.enums.Direction;
import main.enums.MessageStatus;
import main.enums.RecentCallStatus;
import main.enums.RecentCallType;
import main.utils.TimeUtil;

import org.json.JSONObject;

/**
 * Holds only the Context. Every method gets a fresh ContentResolver or database from it or from
 * the provider singleton, so instances keep no other state between calls.
 */
public class CallingCardData {

    /**
     * Used for every ContentResolver call and for contact lookup; set once in the constructor.
     */
    private final Context context;

    public CallingCardData(Context context) {
        this.context = context;
    }

    // Recent Calls

    public Uri createRecentCall(long time, String cli, RecentCallType type, Direction direction, RecentCallStatus status, String duration){
        // The first element of the lookup result becomes the stored readable name. A number with
        // no matching contact gives a null result and stores an empty string.
        CharSequence[] result = ContactUtils.lookupContact(context, cli);
        String readableName = ( result != null ? result[0].toString() : "" );

        // A time of 0 means no time was supplied, so the current wall-clock time in milliseconds
        // is used. This value also becomes part of any new group identifier.
        if(time == 0){
            time = System.currentTimeMillis();
        }

        // Set when either the new call or the newest stored call is missed or cancelled. In that
        // case grouping needs only a matching number, not a matching type.
        boolean ignoreType = false;

        //We want to group by CLI and Group Identifier

        //Find the most recent call .... if it has the same CLI and Type, we should group it
        RecentCall mostRecentCall = getLastCall();

        //However, if the most recent call is missed .... we should not include the type
        if(status == RecentCallStatus.MISSED || mostRecentCall.getCallStatus() == RecentCallStatus.MISSED){
            ignoreType = true;
        }

        //Do the same for cancelled calls
        if(status == RecentCallStatus.CANCELLED || mostRecentCall.getCallStatus() == RecentCallStatus.CANCELLED){
            ignoreType = true;
        }

        //if the CLI's are equal, and the call types are equal or we dont want to include the type, group the calls
        String groupIdentifier = "";
        // Example: the newest call is from the same number with a different type, but its status
        // is MISSED. ignoreType is then true, so the new row reuses that call's group identifier.
        // If neither call is missed or cancelled, the types must match too. The number comparison
        // ignores case.
        if((mostRecentCall.getCli().equalsIgnoreCase(cli) && (mostRecentCall.getCallType() == type || ignoreType))) {
            groupIdentifier = mostRecentCall.getGroupIdentifier();
        }
        else{
            // A new group's identifier joins the number, the type's string form and the time with
            // no separator, so two calls only share it by reuse, not by rebuilding.
            groupIdentifier =  cli + type + time;
        }

        // Enum fields are stored as their numeric codes, and the duration string goes into the
        // data column.
        ContentValues cv = new ContentValues();
        cv.put("cli", cli);
        cv.put("time", time);
        cv.put("readable_name", readableName);
        cv.put("type", type.getNumericType());
        cv.put("direction", direction.getNumericType());
        cv.put("status", status.getNumericType());
        cv.put("data", duration);
        cv.put("group_identifier", groupIdentifier);

        ContentResolver resolver = this.context.getContentResolver();
        // Inserts through the grouping content URI and returns the URI that the provider gives for
        // the new row.
        Uri uri = resolver.insert(CallingCard.RecentCalls.CONTENT_URI, cv);

        return uri;
    }

    /**
     * Returns the country code of the newest root destination with this dialling code. It returns
     * an empty string if no row matches or the read throws.
     */
    public String getCountryCodeForDialingCode(String dialingCode) {
        String countryCode = "";
        ContentResolver resolver = this.context.getContentResolver();
        // The root='1' filter limits the match to root destinations. Sorting by _id DESC makes
        // moveToFirst pick the most recently inserted one.
        Cursor cursor = resolver.query(CallingCard.Destinations.CONTENT_URI, null, "root='1' AND dialling_code=  ?", new String[] {dialingCode}, "_id DESC");

        try {
            if (cursor.moveToFirst()) {
                countryCode = cursor.getString(cursor.getColumnIndex("country_code"));
            }
        } catch (Exception e) {
            // The exception is printed and swallowed, so the method still reaches the close below
            // and returns whatever was read so far.
            e.printStackTrace();
        }
        // Placed outside the try, so it also runs after a caught exception.
        if(cursor != null)
            cursor.close();

        return countryCode;
    }

    /**
     * Looks up the newest root destination for a country code. It returns a two-element array of
     * the destination name and the dialling code, or null when no row matches.
     */
    public String[] getRateInfoForCountryCode(String countryCode) {
        String[] result = null;
        ContentResolver resolver = this.context.getContentResolver();
        Cursor cursor = resolver.query(CallingCard.Destinations.CONTENT_URI, null, "root='1' AND country_code=  ?", new String[] {countryCode}, "_id DESC");

        try {
            if (cursor.moveToFirst()) {
                result = new String[2];
                result[0] = cursor.getString(cursor.getColumnIndex("destination"));
                result[1] = cursor.getString(cursor.getColumnIndex("dialling_code"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(cursor != null)
            cursor.close();

        return result;
    }

    /**
     * Returns the number of the most recent outgoing call, or null when there is none. It reads
     * the ungrouped URI, so every call row is considered rather than one per group.
     */
    public String getLastCallDestination() {
        String lastCallDestination = null;
        ContentResolver resolver = context.getContentResolver();
        // The direction is passed as a string selection argument built from the enum's numeric
        // code.
        Cursor cursor = resolver.query(CallingCard.RecentCalls.CONTENT_URI_NO_GROUPING, new String[]{"cli"}, "direction=  ?", new String[] {"" + Direction.OUTGOING.getNumericType()}, "time DESC");
        try {
            if (cursor.moveToFirst()) {
                lastCallDestination = cursor.getString(0);
            }
        } finally {
            cursor.close();
        }
        return lastCallDestination;
    }

    /**
     * Builds a list of RecentCall objects, newest first, one per row returned by the grouping URI.
     * Only the number is set; every other field keeps the RecentCall default.
     */
    public ArrayList<RecentCall> getRecentCalls() {
        ArrayList<RecentCall> recentCalls = new ArrayList<RecentCall>();
        ContentResolver resolver = context.getContentResolver();
        // Only the cli column is projected, so no other column can be read from this cursor.
        Cursor cursor = resolver.query(CallingCard.RecentCalls.CONTENT_URI, new String[]{"cli"}, null, null, "time DESC");
        try {
            while (cursor.moveToNext()) {
                RecentCall recentCall = new RecentCall();
                recentCall.setCli(cursor.getString(cursor.getColumnIndex("cli")));
                recentCalls.add(recentCall);
            }
        } finally {
            cursor.close();
        }
        return recentCalls;
    }

    /**
     * Returns the newest call row from the ungrouped URI with all its stored fields. When the
     * table is empty, it returns a fresh RecentCall with nothing set rather than null.
     */
    public RecentCall getLastCall() {
        RecentCall recentCall = new RecentCall();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(CallingCard.RecentCalls.CONTENT_URI_NO_GROUPING, new String[]{"_id", "cli", "time", "type", "direction", "status", "group_identifier", "data"}, null, null, "time DESC");
        try {
            if (cursor.moveToFirst()) {
                recentCall.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                recentCall.setCli(cursor.getString(cursor.getColumnIndex("cli")));
                // Time is read as a string although createRecentCall writes it as a long. SQLite
                // returns the text form of the stored integer.
                recentCall.setTime(cursor.getString(cursor.getColumnIndex("time")));
                recentCall.setCallType(RecentCallType.getTypeForInt(cursor.getInt(cursor.getColumnIndex("type"))));
                recentCall.setCallStatus(RecentCallStatus.getTypeForInt(cursor.getInt(cursor.getColumnIndex("status"))));
                recentCall.setDirection(Direction.getTypeForInt(cursor.getInt(cursor.getColumnIndex("direction"))));
                recentCall.setGroupIdentifier(cursor.getString(cursor.getColumnIndex("group_identifier")));
                // The data column holds the duration string written by createRecentCall.
                recentCall.setDuration(cursor.getString(cursor.getColumnIndex("data")));
            }
        }
        finally {
            cursor.close();
        }
        return recentCall;
    }

    // Messages

    public int getUnreadMessageCount(String cli){

        // Counts incoming messages from this number whose status is NEW. The enum codes are
        // concatenated into the selection, while the number is bound as an argument. The result is
        // the cursor's row count, so the sort order has no effect on it.
        int count = 0;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(CallingCard.InstantMessages.CONTENT_URI_NO_GROUPING, null, "cli=? AND direction="+Direction.INCOMING.getNumericType()+" AND status = "+MessageStatus.NEW.getNumericType(), new String[]{cli}, "time DESC");
        try {
            count = cursor.getCount();
        } finally {
            cursor.close();
        }
        return count;
    }

    /**
     * Returns every message with this number, newest first, from the ungrouped URI. It is
     * synchronized on this instance, so it cannot run alongside addDestinations on the same
     * object.
     */
    public synchronized ArrayList<InstantMessage> getConversationForCli(String cli){
        ArrayList<InstantMessage> messages = new ArrayList<InstantMessage>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(CallingCard.InstantMessages.CONTENT_URI_NO_GROUPING, null, "cli= ?", new String[] {cli}, "time DESC");
        try {
            while (cursor.moveToNext()) {
                // Passes 0 as the first argument and false as the seventh. The other arguments are
                // the stored message id, number, name, content, time, direction and status of the
                // row.
                InstantMessage message = new InstantMessage(0, cursor.getLong(cursor.getColumnIndex("message_id")), cursor.getString(cursor.getColumnIndex("cli")), cursor.getString(cursor.getColumnIndex("readable_name")), cursor.getString(cursor.getColumnIndex("data")), cursor.getString(cursor.getColumnIndex("time")), false, Direction.getTypeForInt(cursor.getInt(cursor.getColumnIndex("direction"))), MessageStatus.getTypeForInt(cursor.getInt(cursor.getColumnIndex("status"))));
                // The stored time is parsed as a long and formatted for API requests. A time that
                // is not a number throws NumberFormatException here, and the finally block still
                // closes the cursor.
                message.setTimeForApi(TimeUtil.formatUnixtimestampForApiRequest(Long.parseLong(message.getTime()), true));
                messages.add(message);
            }
        } finally {
            cursor.close();
        }
        return messages;
    }

    // Destinations

    public void clearDestinations(){
        // Deletes every destination row, then empties the mobile and landline code tables, so all
        // three tables are cleared by one call.
        ContentResolver resolver = this.context.getContentResolver();
        resolver.delete(CallingCard.Destinations.CONTENT_URI, null, null);
        clearMobileCodes();
        clearLandlineCodes();
    }

    public void clearMobileCodes(){
        ContentResolver resolver = this.context.getContentResolver();
        resolver.delete(CallingCard.MobileCodes.CONTENT_URI, null, null);
    }

    public void clearLandlineCodes(){
        ContentResolver resolver = this.context.getContentResolver();
        resolver.delete(CallingCard.LandlineCodes.CONTENT_URI, null, null);
    }

    /**
     * Inserts a single destination through the content provider. codeLookup is stored as 1 or 0,
     * and the method returns the URI given by the provider's insert.
     */
    public Uri createDestination(String destination, String rate, String rateType, String description, String countryCode, String diallingCode, boolean codeLookup, String exitCode, String trunkCode, String root, String routingCodes, String channels) {

        ContentValues cv = new ContentValues();
        cv.put("destination", destination);
        cv.put("rate", rate);
        cv.put("rate_type", rateType);
        cv.put("description", description);
        cv.put("country_code", countryCode);
        cv.put("dialling_code", diallingCode);
        cv.put("code_lookup", codeLookup?1:0);
        cv.put("exit_code", exitCode);
        cv.put("trunk_code", trunkCode);
        cv.put("root", root);
        cv.put("routing_codes", routingCodes);
        cv.put("channels", channels);

        ContentResolver resolver = this.context.getContentResolver();
        Uri uri = resolver.insert(CallingCard.Destinations.CONTENT_URI, cv);

        return uri;
    }

    /**
     * Inserts one country code and code pair into the mobile code table. Unlike the bulk path, it
     * sets no destination row id or dialling code.
     */
    public Uri insertMobileCodeForDestination(String countryCode, String code){
        ContentValues cv = new ContentValues();
        cv.put("country_code", countryCode);
        cv.put("code", code);

        ContentResolver resolver = this.context.getContentResolver();
        Uri uri = resolver.insert(CallingCard.MobileCodes.CONTENT_URI, cv);

        return uri;
    }

    /**
     * Inserts one country code and code pair into the landline code table, with no destination row
     * id or dialling code.
     */
    public Uri insertLandlineCodeForDestination(String countryCode, String code){
        ContentValues cv = new ContentValues();
        cv.put("country_code", countryCode);
        cv.put("code", code);

        ContentResolver resolver = this.context.getContentResolver();
        Uri uri = resolver.insert(CallingCard.LandlineCodes.CONTENT_URI, cv);

        return uri;
    }

    /**
     * Replaces the destinations table from a rate table JSON object. It returns without changes if
     * the provider singleton or its database is unavailable. Being synchronized on this instance,
     * two rate tables cannot be loaded at once through the same object.
     */
    public synchronized void addDestinations(JSONObject rateTable){
        // Both lists are filled during the destination loop and written only after the
        // destinations commit.
        ArrayList<DialingCodeCountryCodePair> mobileCodes = new ArrayList<DialingCodeCountryCodePair>();
        ArrayList<DialingCodeCountryCodePair> landlineCodes = new ArrayList<DialingCodeCountryCodePair>();

        if(CallingCardProvider.getInstance() == null){
            return;
        }

        SQLiteDatabase db = CallingCardProvider.getInstance().getDatabase();
        if(db == null){
            return;
        }
        // The old rows are cleared inside the transaction below, so a rollback there restores
        // them. If the provider or database is missing, the method returns before this and
        // nothing is cleared.

        DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, "destinations");
        // Column indexes are resolved once, so each row in the loop only binds values.
        final int destinationIndex = ih.getColumnIndex("destination");
        final int rateIndex = ih.getColumnIndex("rate");
        final int rateTypeIndex = ih.getColumnIndex("rate_type");
        final int descriptionIndex = ih.getColumnIndex("description");
        final int countryCodeIndex = ih.getColumnIndex("country_code");
        final int diallingCodeIndex = ih.getColumnIndex("dialling_code");
        final int exitCodeIndex = ih.getColumnIndex("exit_code");
        final int trunkCodeIndex = ih.getColumnIndex("trunk_code");
        final int rootIndex = ih.getColumnIndex("root");
        final int routingCodesIndex = ih.getColumnIndex("routing_codes");
        final int channelIndex = ih.getColumnIndex("channels");
        final int flagIndex = ih.getColumnIndex("flags");
        // Set only after setTransactionSuccessful. A failure anywhere in the loop leaves it false,
        // and the code tables are then left untouched.
        boolean committed = false;

        try {
            db.beginTransaction();
            clearDestinations();
            for (JSONObject destination : APIResult.destinationRates(rateTable)) {

                // prepareForReplace makes execute use insert-or-replace, so a row that conflicts
                // with an existing unique key replaces that row instead of failing.
                ih.prepareForReplace();
                ih.bind(destinationIndex, APIResult.destinationName(destination));
                ih.bind(rateIndex, APIResult.destinationRate(destination));
                ih.bind(rateTypeIndex, APIResult.destinationRateType(destination));
                ih.bind(descriptionIndex, APIResult.destinationDescription(destination));
                ih.bind(countryCodeIndex, APIResult.destinationCountryCode(destination));
                ih.bind(diallingCodeIndex, APIResult.destinationDiallingCode(destination));
                ih.bind(exitCodeIndex, APIResult.destinationExitCode(destination));
                ih.bind(trunkCodeIndex, APIResult.destinationTrunkCode(destination));
                ih.bind(rootIndex, APIResult.destinationRoot(destination));
                ih.bind(routingCodesIndex, APIResult.destinationRoutingCodes(destination));
                ih.bind(channelIndex, APIResult.destinationChannels(destination));
                ih.bind(flagIndex, APIResult.destinationFlags(destination));
                // The new row id is kept so each collected routing code can point back to its
                // destination.
                final long rowId = ih.execute();

                // Collect the routing codes of flagged destinations for the mobile and landline code tables
                String flags = APIResult.destinationFlags(destination);
                // Flags and routing codes are both semicolon-separated lists, and flag matching
                // ignores case. Example: flags "Mobile;Landline" with routing codes "7;8" adds
                // codes 7 and 8 to both lists, four pairs in all. Each pair carries this row's id,
                // country code and dialling code. A destination with null flags adds none.
                if(flags != null){
                    String[] flagArray = flags.split(";");
                    String[] routingCodesArray = APIResult.destinationRoutingCodes(destination).split(";");
                    String countryCode = APIResult.destinationCountryCode(destination);

                    // A flag repeated in the list adds its routing codes again, once per
                    // occurrence.
                    for(int flagPosition=0; flagPosition < flagArray.length; flagPosition++) {
                        if (flagArray[flagPosition].equalsIgnoreCase("Mobile")) {
                            for (int serviceCodeIndex = 0; serviceCodeIndex < routingCodesArray.length; serviceCodeIndex++) {
                                DialingCodeCountryCodePair dccc = new DialingCodeCountryCodePair();
                                dccc.countryCode = countryCode;
                                dccc.code = routingCodesArray[serviceCodeIndex];
                                dccc.dialingCode = APIResult.destinationDiallingCode(destination);
                                dccc.destinationRowId = rowId;
                                mobileCodes.add(dccc);
                            }
                        }
                        if (flagArray[flagPosition].equalsIgnoreCase("Landline")) {
                            for (int serviceCodeIndex = 0; serviceCodeIndex < routingCodesArray.length; serviceCodeIndex++) {
                                DialingCodeCountryCodePair dccc = new DialingCodeCountryCodePair();
                                dccc.countryCode = countryCode;
                                dccc.code = routingCodesArray[serviceCodeIndex];
                                dccc.destinationRowId = rowId;
                                dccc.dialingCode = APIResult.destinationDiallingCode(destination);
                                landlineCodes.add(dccc);
                            }
                        }
                    }
                }
            }
            db.setTransactionSuccessful();
            committed = true;
        } catch (Exception e) {
            // The exception is printed and swallowed. The transaction then ends without being
            // marked successful, so it rolls back and committed stays false.
            e.printStackTrace();
        } finally {
            // endTransaction runs on every path and commits only if setTransactionSuccessful was
            // reached; the helper is closed after it.
            db.endTransaction();
            ih.close();
        }
        // These run after endTransaction only if it committed, each in its own transaction.
        if (committed) {
            addMobileCodes(mobileCodes);
            addLandlineCodes(landlineCodes);
        }
    }

    /**
     * Carries one routing code gathered from a flagged destination: its country code, the code
     * itself, the destination's dialling code and the row id of the inserted destination.
     */
    private class DialingCodeCountryCodePair{
        /**
         * Stays 0 unless set from the row id returned by the destination insert.
         */
        long destinationRowId = 0;
        String countryCode = "";
        String code = "";
        String dialingCode = "";
    }

    /**
     * Bulk-inserts the gathered mobile codes in one transaction with insert-or-replace. It returns
     * without writing if the provider or database is missing. An empty list commits an empty
     * transaction.
     */
    private void addMobileCodes(ArrayList<DialingCodeCountryCodePair> dialingCodeCountryCodePairs){

        if(CallingCardProvider.getInstance() == null){
            return;
        }

        SQLiteDatabase db = CallingCardProvider.getInstance().getDatabase();
        if(db == null){
            return;
        }

        DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, "mobile_codes");
        final int ccIndex = ih.getColumnIndex("country_code");
        final int codeIndex = ih.getColumnIndex("code");
        // In this table, the destination row id is bound to the column named landline_row_id.
        final int destinationRowIdIndex = ih.getColumnIndex("landline_row_id");
        final int dialingCodeIndex = ih.getColumnIndex("dialing_code");

        try {
            db.beginTransaction();

            for(int i=0; i < dialingCodeCountryCodePairs.size(); i++) {

                ih.prepareForReplace();
                ih.bind(ccIndex, dialingCodeCountryCodePairs.get(i).countryCode);
                ih.bind(codeIndex, dialingCodeCountryCodePairs.get(i).code);
                ih.bind(destinationRowIdIndex, dialingCodeCountryCodePairs.get(i).destinationRowId);
                ih.bind(dialingCodeIndex, dialingCodeCountryCodePairs.get(i).dialingCode);
                ih.execute();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // A failure on any row is printed, and the whole batch rolls back because
            // setTransactionSuccessful is skipped.
            e.printStackTrace();
        } finally {
            db.endTransaction();
            ih.close();
        }
    }

    /**
     * Does the same bulk insert-or-replace as addMobileCodes, but into the landline code table.
     * Here an exception is swallowed without printing, and a failure rolls back the whole batch.
     */
    private void addLandlineCodes(ArrayList<DialingCodeCountryCodePair> dialingCodeCountryCodePairs){
        if(CallingCardProvider.getInstance() != null){
            SQLiteDatabase db = CallingCardProvider.getInstance().getDatabase();
            if(db == null){
                return;
            }

            DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, "landline_codes");
            final int ccIndex = ih.getColumnIndex("country_code");
            final int codeIndex = ih.getColumnIndex("code");
            final int destinationRowIdIndex = ih.getColumnIndex("landline_row_id");
            final int dialingCodeIndex = ih.getColumnIndex("dialing_code");

            try {
                db.beginTransaction();

                for(int i=0; i < dialingCodeCountryCodePairs.size(); i++) {

                    ih.prepareForReplace();
                    ih.bind(ccIndex, dialingCodeCountryCodePairs.get(i).countryCode);
                    ih.bind(codeIndex, dialingCodeCountryCodePairs.get(i).code);
                    ih.bind(destinationRowIdIndex, dialingCodeCountryCodePairs.get(i).destinationRowId);
                    ih.bind(dialingCodeIndex, dialingCodeCountryCodePairs.get(i).dialingCode);
                    ih.execute();
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                db.endTransaction();
                ih.close();
            }
        }
    }

    /**
     * Bulk-inserts messages in one transaction with insert-or-replace and tracks the largest
     * message time among them for Settings.
     */
    public void addMessages(ArrayList<InstantMessage> instantMessages){

        if(CallingCardProvider.getInstance() == null){
            return;
        }

        // Starts at 0, so only a message time above 0 can ever be recorded.
        long latestMessageTimestamp = 0;
        boolean committed = false;

        SQLiteDatabase db = CallingCardProvider.getInstance().getDatabase();
        if (db == null) {
            return;
        }

        DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, "instant_messages");
        final int cliIndex = ih.getColumnIndex("cli");
        final int messageIdIndex = ih.getColumnIndex("message_id");
        final int readableNameIndex = ih.getColumnIndex("readable_name");
        final int dataIndex = ih.getColumnIndex("data");
        final int statusIndex = ih.getColumnIndex("status");
        final int directionIndex = ih.getColumnIndex("direction");
        final int timeIndex = ih.getColumnIndex("time");

        try {
            db.beginTransaction();

            for (int i = 0; i < instantMessages.size(); i++) {
                InstantMessage instantMessage = instantMessages.get(i);

                ih.prepareForReplace();
                ih.bind(cliIndex, instantMessage.getCli());
                ih.bind(messageIdIndex, instantMessage.getMessageId());
                ih.bind(readableNameIndex, instantMessage.getReadableName());
                ih.bind(dataIndex, instantMessage.getContent());
                ih.bind(directionIndex, instantMessage.getDirection().getNumericType());
                ih.bind(statusIndex, instantMessage.getMessageStatus().getNumericType());
                // The time is bound in its string form. It must also parse as a long below, or the
                // exception rolls back the whole batch.
                ih.bind(timeIndex, instantMessage.getTime());

                ih.execute();

                // Parsed after the insert, so a time that is not a number aborts the batch.
                // Example: times "100", "300" and "200" leave 300 as the newest.
                long candidateMessageTimestamp = Long.parseLong(instantMessage.getTime());
                if (candidateMessageTimestamp > latestMessageTimestamp) {
                    latestMessageTimestamp = candidateMessageTimestamp;
                }
            }
            db.setTransactionSuccessful();
            committed = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            ih.close();
            // The newest time is recorded only when the batch committed. The stored value only
            // ever moves forward.
            if (committed && latestMessageTimestamp > Settings.getLatestMessageTimestamp()) {
                Settings.setLatestMessageTimestamp(latestMessageTimestamp);
            }
        }
    }


    /**
     * For each row returned by the grouping URI, saves its number and time with
     * DeletedConversationHelper, then deletes all messages through that same URI.
     */
    public void deleteAllConversations(){
        //Find all conversations and their times, and store them before deleting
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CallingCard.InstantMessages.CONTENT_URI, null, null, null, "time DESC" );
            // On an empty table, the first getString throws. The exception is swallowed, nothing
            // is recorded, and the delete below still runs.
            cursor.moveToFirst();

            do{
                String cli = cursor.getString(cursor.getColumnIndex("cli"));
                String timeCutoff = cursor.getString(cursor.getColumnIndex("time"));

                // Saves this row's time as the cutoff for its number. Rows arrive newest first.
                DeletedConversationHelper.saveDeletedConversationTimestamp(context, cli, timeCutoff);
            }
            while (cursor.moveToNext());

            cursor.close();
        }
        catch (Exception e){
        }
        finally {
            // Closing again here covers the path where an exception skipped the close inside the
            // try.
            if (cursor != null) {
                cursor.close();
            }
        }

        // Runs after the cursor is closed, whether or not recording the cutoffs succeeded.
        context.getContentResolver().delete(CallingCard.InstantMessages.CONTENT_URI, null, null );
    }

    /**
     * Returns true when at least one favorite row has this contact id. A null cursor counts as not
     * a favorite.
     */
    public boolean contactIsFavorite(String contactId){

        ContentResolver contentResolver = this.context.getContentResolver();
        Cursor cursor = contentResolver.query(CallingCard.ContactFavorites.CONTENT_URI, null, "contact_id=?", new String[] { contactId }, null);

        if(cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    return true;
                } else {
                    return false;
                }
            } finally {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Inserts a favorite row holding the contact id and lookup key through the provider.
     */
    public void setContactFavorite(String contactId, String lookupKey){

        ContentValues cv = new ContentValues();
        cv.put("contact_id", contactId);
        cv.put("lookup_key", lookupKey);

        this.context.getContentResolver().insert(CallingCard.ContactFavorites.CONTENT_URI, cv);
    }

    /**
     * Deletes every favorite row that matches the contact id, so duplicate rows are removed
     * together.
     */
    public void removeContactFavorite(String contactId, String lookupKey){

        ContentResolver contentResolver = this.context.getContentResolver();
        contentResolver.delete(CallingCard.ContactFavorites.CONTENT_URI, "contact_id=?", new String[] { contactId });
    }

    /**
     * Returns an open, unordered cursor over all favorites; the caller must close it.
     */
    public Cursor getFavorites(){

        ContentResolver contentResolver = this.context.getContentResolver();
        return contentResolver.query(CallingCard.ContactFavorites.CONTENT_URI, null, null, null, null);
    }
}
