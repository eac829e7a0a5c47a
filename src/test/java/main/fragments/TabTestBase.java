package main.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import main.AppHost;
import main.SignedInTest;
import main.activities.MainActivity;

import org.junit.Before;

/**
 * Base of the contacts, recents and rates tab tests: a signed-in user with contacts and calls
 * allowed, and the default rate sheet loaded.
 */
public abstract class TabTestBase extends SignedInTest {
    /** The access number the back-end stand-in hands out, as the app dials it. */
    static final String ACCESS_NUMBER_CALL = "tel:02079460010";

    MainActivity main;

    @Before
    public void allowContactsAndCalls() {
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        AppHost.awaitDefaultRates();
    }

    /** Starts the main screen and opens the tab. */
    void openTab(int tabId) {
        main = host.start(new Intent(AppHost.app(), MainActivity.class));
        tap(main.findViewById(tabId));
    }

    void tap(View view) {
        view.performClick();
        host.settle();
    }

    void tapRow(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        host.settle();
    }

    /** The text of the view with the id in each row the list shows. */
    static List<String> rows(ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** The last intent the app sent to another app. */
    Intent lastOutside() {
        return host.outside.get(host.outside.size() - 1);
    }
}
