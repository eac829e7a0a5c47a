/*
 * Remembers, per contact cli, the timestamp string at which a conversation was deleted, in a
 * private SharedPreferences file; callers save an entry, read it back (null when none exists) and
 * clear it.
 */
package main.data;

import android.content.Context;
import android.content.SharedPreferences;

public class DeletedConversationHelper {

    static final String fileName = "deletedConversations";

    public static void saveDeletedConversationTimestamp(Context context, String cli, String timeStamp) {
        SharedPreferences.Editor editor = DeletedConversationHelper.getDeletedSharedPreferences(context).edit();
        editor.remove(cli);
        editor.putString(cli, timeStamp);
        // commit writes synchronously; its boolean result is ignored.
        editor.commit();
    }

    public static String getTimestampForDeletedConversation(Context context, String cli) {
        return DeletedConversationHelper.getDeletedSharedPreferences(context).getString(cli, null);
    }

    public static void removeDeletedTimestamp(Context context, String cli) {
        SharedPreferences.Editor editor = DeletedConversationHelper.getDeletedSharedPreferences(context).edit();
        editor.remove(cli);
        editor.commit();
    }

    private static SharedPreferences getDeletedSharedPreferences(Context context) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }
}
