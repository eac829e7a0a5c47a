/*
 * Checks the app's content provider through the ContentResolver against rows written before each
 * test. Three calls and two messages are enough to show which URIs group their rows and which do
 * not. Unknown or read-only URIs are refused. Lowering the database's stored version shows that
 * reopening drops most data but keeps favourites and the number. It also clears the card, and then
 * the launcher runs the upgrade flow against a live backend.
 */
package main.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import backend.Backend;

import main.AppHost;
import main.Settings;
import main.enums.Direction;
import main.enums.RecentCallStatus;
import main.enums.RecentCallType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's content provider, URI by URI, and the reset when the database version goes up. */
@RunWith(RobolectricTestRunner.class)
public class CallingCardProviderTest {
    /**
     * The provider is reached only through this resolver, as the app does.
     */
    private ContentResolver resolver;
    /**
     * Writes recent calls directly, beside the provider inserts below.
     */
    private CallingCardData data;

    @Before
    public void fill() {
        // Waits for the default rate sheet, which the destination and code queries read.
        AppHost.awaitDefaultRates();
        resolver = AppHost.app().getContentResolver();
        data = new CallingCardData(AppHost.app());
        // Two calls share one French number and one goes to Germany, so grouping by number gives 2
        // rows and no grouping gives 3.
        data.createRecentCall(1000L, "+33612345678", RecentCallType.PAID, Direction.OUTGOING, RecentCallStatus.CONNECTED, "60");
        data.createRecentCall(2000L, "+33612345678", RecentCallType.PAID, Direction.OUTGOING, RecentCallStatus.CONNECTED, "30");
        data.createRecentCall(3000L, "+4915112345678", RecentCallType.PAID, Direction.OUTGOING, RecentCallStatus.CONNECTED, "10");
        // Two messages from one number give 1 grouped row and 2 ungrouped rows.
        for (String text : new String[]{"Hello", "Are you there?"}) {
            ContentValues message = new ContentValues();
            message.put("cli", "+447700900002");
            message.put("data", text);
            message.put("time", 4000L);
            resolver.insert(CallingCard.InstantMessages.CONTENT_URI, message);
        }
    }

    private int count(Uri uri, String selection, String... args) {
        // Empty args are passed as null, and try-with-resources closes the cursor.
        try (Cursor cursor = resolver.query(uri, null, selection, args.length == 0 ? null : args, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void eachUriServesItsTableOrView() {
        assertEquals(2, count(CallingCard.RecentCalls.CONTENT_URI, null));
        assertEquals(3, count(CallingCard.RecentCalls.CONTENT_URI_NO_GROUPING, null));
        // The view with messages counts 3 rows here, matching the ungrouped calls.
        assertEquals(3, count(CallingCard.RecentCalls.CONTENT_URI_WITH_MESSAGES, null));
        assertEquals(1, count(CallingCard.InstantMessages.CONTENT_URI, null));
        assertEquals(2, count(CallingCard.InstantMessages.CONTENT_URI_NO_GROUPING, null));

        ContentValues favorite = new ContentValues();
        favorite.put("lookup_key", "ben");
        // The returned row URI ends in the new _id, which the delete below uses.
        Uri row = resolver.insert(CallingCard.ContactFavorites.CONTENT_URI, favorite);
        assertEquals(1, count(CallingCard.ContactFavorites.CONTENT_URI, "lookup_key=?", "ben"));
        assertEquals(1, resolver.delete(CallingCard.ContactFavorites.CONTENT_URI, "_id=?", new String[]{row.getLastPathSegment()}));

        // The default rate sheet fills the destinations and the codes that recognise a number's kind.
        try (Cursor codes = resolver.query(Uri.parse("content://" + CallingCard.AUTHORITY + "/mobile_and_landline_codes"), null, null, new String[]{"GB", "GB"}, null)) {
            assertEquals(4, codes.getCount());
            assertTrue(codes.moveToFirst());
            assertEquals("447 mobile", codes.getString(0) + " " + codes.getString(2));
        }
        // The destinations marked root='1' start with France.
        try (Cursor rates = resolver.query(CallingCard.Destinations.CONTENT_URI, new String[]{"destination"}, "root='1'", null, null)) {
            assertTrue(rates.moveToFirst());
            assertEquals("France", rates.getString(0));
        }
    }

    @Test
    public void anUnknownOrReadOnlyUriIsRefused() {
        Uri unknown = Uri.parse("content://" + CallingCard.AUTHORITY + "/unknown");
        assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
        // Inserting through the ungrouped calls URI throws, but deleting through the view with
        // messages returns 0.
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(CallingCard.RecentCalls.CONTENT_URI_NO_GROUPING, new ContentValues()));
        assertEquals(0, resolver.delete(CallingCard.RecentCalls.CONTENT_URI_WITH_MESSAGES, null, null));
        // The refused delete removed nothing, so all 3 calls remain.
        assertEquals(3, count(CallingCard.RecentCalls.CONTENT_URI_NO_GROUPING, null));
    }

    @Test
    public void aNewerDatabaseVersionDropsTheDataButFavouritesAndAsksForTheUpgradeFlow() throws Exception {
        ContentValues favorite = new ContentValues();
        favorite.put("lookup_key", "ben");
        resolver.insert(CallingCard.ContactFavorites.CONTENT_URI, favorite);
        Settings.setCLI("+447700900001");
        Settings.setActivated("6000000000000015", "REG-1001");
        Settings.setAgreedTermsAndConditions();
        // The stored version is lowered to 19, so the next helper to open the database sees an
        // older version.
        CallingCardProvider.getInstance().getDatabase().setVersion(19);

        // The splash opens the database first; the defaults reloaded then point the app at the asset's server.
        new DatabaseHelper(AppHost.app()).getReadableDatabase();
        // Calls are dropped and the card is cleared, while the favourite and the number survive.
        assertEquals(0, count(CallingCard.RecentCalls.CONTENT_URI, null));
        assertEquals(1, count(CallingCard.ContactFavorites.CONTENT_URI, null));
        assertEquals("+447700900001", Settings.getCLI());
        assertNull(Settings.getPAN());

        AppHost host = new AppHost();
        // The backend is stopped in finally, so it ends even if startup throws.
        Backend backend = Backend.start().pointApp(AppHost.app());
        try {
            host.start(AppHost.launcherIntent());
        } finally {
            backend.stop();
        }
        assertTrue(host.visited.toString(), host.visited.contains("UpgradeFlowActivity"));
        // The upgrade flow fetched the card for the stored number again.
        assertEquals("6000000000000015", Settings.getPAN());
    }
}
